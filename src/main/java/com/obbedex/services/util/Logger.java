/*
 * Static logging under one tag. d writes only after setDebug(true), while log, i and e always
 * write; log and i both log at info level.
 */
package com.obbedex.services.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "MuMuSdk";
    private static boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
