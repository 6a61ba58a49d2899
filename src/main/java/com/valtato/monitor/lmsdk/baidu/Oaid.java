/*
 * An eager singleton whose getOaid reads two global settings and always answers through the
 * callback before it returns. An empty value and a read that throws are both passed on as null.
 */
package com.valtato.monitor.lmsdk.baidu;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Reads the device OAID where the system publishes it in its global settings ("pps_oaid"), unless
 * the user limited ad tracking. Anywhere else the callback gets null and callers use their cache.
 */
public class Oaid {
    private static final Oaid instance = new Oaid();

    public static Oaid getInstance() {
        return instance;
    }

    public void getOaid(Context context, DeviceInterface callback) {
        String oaid = null;
        try {
            oaid = Settings.Global.getString(context.getContentResolver(), "pps_oaid");
            // Only the exact string "true" discards the id; any other value, or a missing setting,
            // keeps it.
            if ("true".equals(Settings.Global.getString(context.getContentResolver(), "pps_track_limit"))) {
                oaid = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.onGet(TextUtils.isEmpty(oaid) ? null : oaid);
    }
}
