/*
 * Stand-in for the Tencent GDT user-action SDK, not served by any registry. It logs each action it
 * would report for its action set and user; actions before init are dropped.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

public class GDTAction {
    private static String userActionSetId;
    private static String userUniqueId = "";

    public static synchronized void init(Context context, String actionSetId, String secretKey, String channelId) {
        userActionSetId = actionSetId;
        Log.d("GDTAction", "init set=" + actionSetId + " channel=" + channelId + " package=" + context.getPackageName());
    }

    public static void setUserUniqueId(String id) {
        userUniqueId = id;
    }

    public static void logAction(String actionType) {
        logAction(actionType, "");
    }

    static synchronized void logAction(String actionType, String params) {
        if (userActionSetId == null) {
            Log.w("GDTAction", "not initialised, dropped " + actionType);
            return;
        }
        Log.i("GDTAction", "report " + actionType + " set=" + userActionSetId + " user=" + userUniqueId + " " + params);
    }
}
