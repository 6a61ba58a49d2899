/*
 * Reads string meta-data from the app manifest and keeps the whole meta-data bundle in a static
 * field after the first successful lookup.
 */
package com.module.jpush.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {
    static Bundle metaData = null;

    /**
     * Returns null for an absent key. A failed package lookup, or an app with no meta-data bundle,
     * throws inside the try, returns an empty string and leaves the cache unset for the next call.
     */
    public static String getMetaString(Context mContext, String metaKey){
        if (null != metaData){
            return metaData.getString(metaKey);
        }
        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData;
            return metaData.getString(metaKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
