/*
 * String get and set over a private shared-preferences file, separate from the fusion_user_shell
 * file PhoneInfo uses.
 */
package fusion.lm.communal.utils.various;

import android.content.Context;

public class SharePreferencesUtil {
    private static final String NAME = "fusion_sdk_sp";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void setString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but an immediate getString already sees the new
        // value in memory.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
