/*
 * Reads and writes the SDK's private SharedPreferences file by key, returning an empty string, 0,
 * 0L or false for missing keys. The secure pair runs values through AesUtil, so the stored text is
 * ciphertext. Writes use apply, so they are queued to disk but already visible to later reads.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("lm_sdk_sp", Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static String getString(Context context, String key) {
        return getStringValue(context, key);
    }

    public static void setStringValue(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    /** 加密存放的字符串 */
    public static String getSecureStringValue(Context context, String key) {
        String value = getStringValue(context, key);
        // Empty means never set or stored as empty, and it is returned without a decrypt attempt.
        if (value.length() == 0) {
            return value;
        }
        try {
            return new AesUtil().getDesString(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static void setSecureStringValue(Context context, String key, String value) {
        // null is stored as empty text, which getSecureStringValue then returns as empty.
        setStringValue(context, key, value == null ? "" : new AesUtil().getEncString(value));
    }

    public static int getIntValue(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLongValue(Context context, String key) {
        return getPreferences(context).getLong(key, 0);
    }

    public static void setLongValue(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }
}
