/*
 * Stand-in for the Alibaba Gism (Huichuan) attribution SDK, not served by any registry. It logs each
 * event it would report for its app id; events before init are dropped.
 */
package com.gism.sdk;

import android.util.Log;

public class GismSDK {
    private static GismConfig config;
    private static boolean debug;

    public static void debug() {
        debug = true;
    }

    public static synchronized void init(GismConfig gismConfig) {
        config = gismConfig;
        Log.d("GismSDK", "init app=" + gismConfig.appId + " " + gismConfig.appName + " channel=" + gismConfig.appChannel);
    }

    public static void onLaunchApp() {
        report("launch", "");
    }

    public static void onEvent(GismEventBuilder.GismEvent event) {
        report(event.name, event.fields.toString());
    }

    public static void onExitApp() {
        report("exit", "");
    }

    private static synchronized void report(String event, String detail) {
        if (config == null) {
            Log.w("GismSDK", "not initialised, dropped " + event);
        } else if (debug) {
            Log.d("GismSDK", "report " + event + " app=" + config.appId + " " + detail);
        }
    }
}
