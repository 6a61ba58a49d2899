/*
 * Static logger that forwards to android.util.Log while a global flag is set. The flag starts from
 * the release switch and init can change it at runtime.
 */
package fusion.lm.communal.utils.various;

import android.util.Log;

import fusion.lm.communal.ReleaseSwitch;

/** SDK 日志开关，消息可为 null */
public class LmGameLogger {
    private static final String TAG = "lmgame_sdk";
    private static boolean enabled = ReleaseSwitch.SHOW_LOG;

    public static void init(boolean enable) {
        enabled = enable;
    }

    /**
     * The one-argument form uses the shared SDK tag.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null tag or message into the text "null" before it reaches Log.
        if (enabled) Log.d(String.valueOf(tag), String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (enabled) Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (enabled) Log.v(String.valueOf(tag), String.valueOf(msg));
    }

    public static void Ex(String tag, Throwable t) {
        // Uses the throwable's toString as the message and passes the throwable itself, so the
        // stack trace is logged too.
        if (enabled) Log.e(String.valueOf(tag), String.valueOf(t), t);
    }
}
