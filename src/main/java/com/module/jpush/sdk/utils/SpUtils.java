/*
 * Reads string values from the app-private preferences file lm_sdk_sp.
 */
package com.module.jpush.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences("lm_sdk_sp", Context.MODE_PRIVATE);
    }

    /**
     * 获取字符串数据
     */
    public static String getStringValue(Context context, String key) {
        // A null context and a missing key both give an empty string rather than null.
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return "";
        }
        return sp.getString(key, "");
    }
}
