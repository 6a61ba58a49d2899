/*
 * Adds getMetaInt to the inherited meta-data helpers. It reads the app's meta-data bundle on each
 * call and returns 0 in four cases: no bundle, no key, a failed lookup, or a value not stored as
 * an int, since Bundle.getInt returns its default on a type mismatch.
 */
package com.valtato.monitor.lmsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Manifest meta-data for the monitors: getMetaString is the push module's twin. */
public class ManifestUtil extends com.module.jpush.sdk.utils.ManifestUtil {

    /** An integer meta-data value, 0 when absent. */
    public static int getMetaInt(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? 0 : meta.getInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
