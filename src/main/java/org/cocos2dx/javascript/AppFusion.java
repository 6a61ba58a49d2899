/*
 * Application class that starts two SDKs in every process and finishes Taltanix setup only in the
 * app's main process. attachBaseContext loads multidex, then gives Taltanix fixed app parameters
 * plus BuildConfig.BUILD_PARAMS and hands both SDKs the base context. onCreate then gives both
 * SDKs the application. Memory-pressure and configuration callbacks go only to the Taltanix
 * manager, and termination only to FusionCommonSdk.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.taltanix.lib.TaltanixSdk;
import com.taltanix.lib.core.AppConstants;
import com.beeplaying.cardgame.BuildConfig;

import fusion.lm.means.proxy.FusionCommonSdk;

import java.util.List;

public class AppFusion extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed first so that classes in secondary dex files can be loaded by the SDK calls
        // that follow.
        MultiDex.install(this);
        TaltanixSdk.getInstance().onAppAttach("fusion2", "YOUR_APP_ID", "1.7.8", "20000", BuildConfig.BUILD_PARAMS);
        TaltanixSdk.getInstance().getManager().attachBaseContext(this, base);
        FusionCommonSdk.getInstance().onApplicationAttachBaseContextInApplication(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        TaltanixSdk.getInstance().onApplicationCreate(this);

        FusionCommonSdk.getInstance().onApplicationCreate(this);

        String processName = getProcessName(this);
        String packageName = getPackageName();

        // only initialize in the main process
        if (processName != null && processName.equals(packageName)) {
            // A first launch means the device_id key is absent from that preference file. A null
            // process name skips both this flag and initApplication.
            AppConstants.Core.isAppFirstLaunch = this.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null) == null;

            TaltanixSdk.getInstance().initApplication(this);

        }
    }

    /**
     * Finds this process's name by matching its pid in the running-process list. Returns null if
     * the list is null, if no entry matches, or if the matching entry has no name.
     */
    private String getProcessName(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == android.os.Process.myPid()) {
                if (info.processName != null) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        FusionCommonSdk.getInstance().onApplicationTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        TaltanixSdk.getInstance().getManager().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        TaltanixSdk.getInstance().getManager().onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        TaltanixSdk.getInstance().getManager().onConfigurationChanged(newConfig);
    }



}
