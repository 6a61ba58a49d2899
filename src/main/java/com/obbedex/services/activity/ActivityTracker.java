/*
 * Keeps a static list of activities created in the registered Application, adding each on create
 * and dropping it on destroy, so finish can close every live instance of one class. Activities
 * created before init are not recorded.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录存活的 activity, 以便按类名关闭
 */
public class ActivityTracker {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static Application registeredOn;

    public static void init(Application application) {
        // Repeating init with the same Application returns early, so no second callback adds each
        // activity twice.
        if (registeredOn == application) {
            return;
        }
        registeredOn = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
            }
        });
    }

    public static void finish(String activityClassName) {
        // Iterates over a copy so that list changes from lifecycle callbacks cannot disturb the
        // loop; getName is the fully qualified name, so "a.b.Foo" closes every Foo but not its
        // subclasses.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            if (activity.getClass().getName().equals(activityClassName)) {
                activity.finish();
            }
        }
    }
}
