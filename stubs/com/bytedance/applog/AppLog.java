/*
 * Stand-in for the Bytedance AppLog (Ocean Engine attribution) SDK, not served by any registry.
 * It keeps the start settings and logs each event it would report; events before init are dropped.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AppLog {
    private static InitConfig config;
    private static long sessionStart;

    /**
     * uriConfig, enablePlay, abEnable and autoStart are kept but never read here, whereas the real
     * SDK acts on each of them.
     */
    public static synchronized void init(Context context, InitConfig initConfig) {
        config = initConfig;
        event("launch", initConfig.appId, initConfig.channel, context.getPackageName());
    }

    public static void onResume(Context context) {
        sessionStart = System.currentTimeMillis();
        event("page_resume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        event("page_pause", context.getClass().getName(), System.currentTimeMillis() - sessionStart);
    }

    static synchronized void event(String name, Object... params) {
        String line = name + " " + Arrays.toString(params);
        if (config == null) {
            Log.w("AppLog", "not initialised, dropped " + line);
            return;
        }
        if (config.logger != null) {
            config.logger.log("report " + line, null);
        }
        Log.i("AppLog", "report " + line);
    }
}
