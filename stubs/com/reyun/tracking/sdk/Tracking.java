/*
 * Stand-in for the Reyun tracking SDK, not served by any registry. It logs each event it would
 * report for its app key and the signed-in account; events before init are dropped.
 */
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

import com.reyun.tracking.common.ReYunConst;

public class Tracking {
    private static String appKey;
    private static String accountId = "";

    public static synchronized void initWithKeyAndChannelId(Context context, String key, String channelId) {
        appKey = key;
        report("install", channelId);
    }

    public static void setEvent(String eventName) {
        report("event", eventName);
    }

    public static void setLoginSuccessBusiness(String account) {
        accountId = account;
        report("login", account);
    }

    public static void setRegisterWithAccountID(String account) {
        accountId = account;
        report("register", account);
    }

    public static void setPayment(String transactionId, String paymentType, String currency, float amount) {
        report("payment", transactionId + " " + paymentType + " " + amount + " " + currency);
    }

    public static void setOrder(String transactionId, String currency, float amount) {
        report("order", transactionId + " " + amount + " " + currency);
    }

    public static synchronized void exitSdk() {
        report("exit", "");
        appKey = null;
    }

    private static synchronized void report(String event, String detail) {
        if (appKey == null) {
            Log.w("Tracking", "not initialised, dropped " + event);
        } else if (ReYunConst.DebugMode) {
            Log.d("Tracking", "report " + event + " key=" + appKey + " account=" + accountId + " " + detail);
        }
    }
}
