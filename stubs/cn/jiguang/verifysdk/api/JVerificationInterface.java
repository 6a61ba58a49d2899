/*
 * Stand-in for the JVerification (one-tap sign-in) SDK, not served by any registry. It reads the
 * number and carrier of the device's SIM: pre-login answers 7000 when there is one, and login
 * answers 6000 with a token (6001 without a number, 6004 while a login runs). The token is the
 * Base64 (URL-safe, no padding) of "number|carrier|nonce", so the sign-in server can tell the number.
 * Results come on the main thread, as the real service answers after a network round trip.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JVerificationInterface {
    private static boolean debug;
    private static boolean wifiSwitch = true;
    private static boolean initSuccess;
    private static boolean loginRunning;
    private static JVerifyUIConfig uiConfig;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    private static void setControlWifiSwitch(boolean control) {
        wifiSwitch = control;
    }

    public static synchronized void init(Context context, RequestCallback<String> callback) {
        initSuccess = true;
        loginRunning = false;
        log("init, wifi switch " + wifiSwitch);
        // Always reports 8000 here; the real SDK can report a failed init.
        post(() -> callback.onResult(8000, "init success"));
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** True when the device has a ready SIM of a known carrier. */
    public static boolean checkVerifyEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY && !TextUtils.isEmpty(tm.getSimOperator());
    }

    /**
     * The timeout is ignored here, whereas the real SDK gives up once it passes.
     */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        boolean ok = initSuccess && number(context) != null;
        post(() -> listener.onResult(ok ? 7000 : 7001, ok ? "prelogin success" : "no number"));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static synchronized void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (loginRunning) {
            post(() -> listener.onResult(6004, "login in progress", null));
            return;
        }
        String number = initSuccess && checkVerifyEnable(context) ? number(context) : null;
        if (number == null) {
            post(() -> listener.onResult(6001, "fetch loginToken failed", null));
            return;
        }
        loginRunning = true;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        String token = Base64.encodeToString((number + "|" + operator + "|" + UUID.randomUUID()).getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        log("login page " + (uiConfig == null ? "{}" : uiConfig.settings) + ", timeout " + settings.timeout);
        // The result is posted right away, with no sign-in page shown and no tap needed; the real
        // SDK opens its sign-in page and answers only after the user taps to log in.
        post(() -> {
            synchronized (JVerificationInterface.class) {
                loginRunning = false;
            }
            listener.onResult(6000, token, operator);
        });
    }

    private static String number(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }

    private static void log(String message) {
        if (debug) {
            Log.d("JVerification", message);
        }
    }
}
