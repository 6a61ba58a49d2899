/*
 * Stand-in for the Kuaishou attribution SDK, not served by any registry. It logs each event it
 * would report with the app id it was started with; events before init are dropped.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {
    private static TurboConfig config;

    public static synchronized void init(TurboConfig turboConfig) {
        config = turboConfig;
        report("activate", turboConfig.appName + " " + turboConfig.appChannel);
    }

    public static void onRegister() {
        report("register", "");
    }

    public static void onPay(double amount) {
        report("pay", String.valueOf(amount));
    }

    public static void onPageResume(Activity activity) {
        report("page_resume", activity.getLocalClassName());
    }

    public static void onPagePause(Activity activity) {
        report("page_pause", activity.getLocalClassName());
    }

    private static synchronized void report(String event, String detail) {
        if (config == null) {
            Log.w("TurboAgent", "not initialised, dropped " + event);
        } else if (config.enableDebug) {
            Log.d("TurboAgent", "report " + event + " app=" + config.appId + " " + detail);
        }
    }
}
