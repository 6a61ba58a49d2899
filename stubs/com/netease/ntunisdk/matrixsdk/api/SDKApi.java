/*
 * Stand-in for the NetEase matrix SDK's SDKApi, which the MuMu login hands the logged-in game user to.
 * It logs the user it was handed.
 */
package com.netease.ntunisdk.matrixsdk.api;

import android.app.Activity;
import android.util.Log;

public class SDKApi {
    private static final SDKApi INSTANCE = new SDKApi();

    public static SDKApi getInst() {
        return INSTANCE;
    }

    public void login(Activity activity, String gameUid, String matrixToken) {
        Log.i("SDKApi", "login " + gameUid + " token " + matrixToken);
    }
}
