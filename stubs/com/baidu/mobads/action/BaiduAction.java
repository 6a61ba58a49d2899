/*
 * Stand-in for the Baidu OCPC user-action SDK, not served by any registry. It logs each action it
 * would report for its app id and the device OAID; actions before init are dropped.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class BaiduAction {
    private static long appId;
    private static String oaid = "";
    private static int privacyStatus;
    private static boolean printLog = true;

    public static void setPrintLog(boolean print) {
        printLog = print;
    }

    /**
     * Keeps only the id and ignores the appKey, whereas the real SDK needs the key to report to
     * Baidu.
     */
    public static synchronized void init(Context context, long id, String appKey) {
        appId = id;
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void setOaid(String deviceOaid) {
        oaid = deviceOaid;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void logAction(String action) {
        logAction(action, new JSONObject());
    }

    public static synchronized void logAction(String action, JSONObject params) {
        if (appId == 0) {
            Log.w("BaiduAction", "not initialised, dropped " + action);
        } else if (printLog) {
            Log.d("BaiduAction", "report " + action + " app=" + appId + " oaid=" + oaid + " privacy=" + privacyStatus + " " + params);
        }
    }
}
