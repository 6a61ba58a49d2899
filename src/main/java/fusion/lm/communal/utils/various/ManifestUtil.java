/*
 * Reads values from the app's own package: manifest meta-data as text, the version name and the
 * package name. Lookup failures fall back to defaults.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    /** manifest 的 meta-data 值转为文本（数字、布尔值亦然），没有时返回 def */
    public static String getMetaValue(Context context, String key, String def) {
        try {
            // Meta-data is fetched anew on every call, so a loader like PolymerParams.load queries
            // the package manager once per key.
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            // Non-string values are converted, e.g. integer 123 becomes "123" and boolean true
            // becomes "true". A null def can make the result null.
            return value == null ? def : String.valueOf(value);
        } catch (Exception e) {
            LmGameLogger.Ex("ManifestUtil", e);
            return def;
        }
    }

    public static boolean getMetaBoolean(Context context, String key, boolean def) {
        // Only "true", in any case, parses to true, so a meta-data value of 1 yields false. A
        // missing key yields the given default.
        return Boolean.parseBoolean(getMetaValue(context, key, String.valueOf(def)));
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, such as the package not being found, yields an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
