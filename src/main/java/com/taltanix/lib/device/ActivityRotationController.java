/*
 * A thin pass-through to one Activity's requested-orientation getter and setter. The activity is
 * fixed at construction.
 */
package com.taltanix.lib.device;

import android.app.Activity;

/**
 * Reads and sets the requested orientation of one activity (ActivityInfo.SCREEN_ORIENTATION_*, 0 = landscape).
 */
public class ActivityRotationController {

    private final Activity activity;

    public ActivityRotationController(Activity activity) {
        this.activity = activity;
    }

    public int getActivityOrientation() {
        return activity.getRequestedOrientation();
    }

    public void setActivityOrientation(int orientation) {
        activity.setRequestedOrientation(orientation);
    }
}
