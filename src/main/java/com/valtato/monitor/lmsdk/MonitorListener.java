/*
 * The contract every collector implements. The abstract methods are package-private, so only a
 * class in com.valtato.monitor.lmsdk itself, not one of its subpackages, can implement them. That
 * matches MonitorManage, which prefixes names starting with "." with this package. A collector
 * also needs a no-argument constructor, because MonitorManage creates it by reflection.
 */
package com.valtato.monitor.lmsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * One ad-attribution collector. MonitorManage creates the collectors the manifest names and hands
 * every monitor call to each of them.
 */
public abstract class MonitorListener {

    /**
     * Called on every collector each time MonitorManage.collectInit runs, with sdkDelayInit passed
     * through unchanged.
     */
    abstract void initMonitor(Application application, String channelName, String channelVersion, boolean sdkDelayInit);

    abstract void onLaunchApp(Context context);

    abstract void collectLeval(Context context, int levelType, String level, String gameRoleName, String gameRoleId, String power, String vip, int eventType, long eventTime);

    abstract void collectLogin(String type, String userId);

    abstract void collectRegister(String type, String userId);

    abstract void onResume(Context context);

    abstract void onPause(Context context);

    abstract void collectPay(Context context, String contentType, String contentName, String contentId, int quantity, String transactionId, String paymentChannel, String currency, float amount, boolean flag);

    abstract void collectOrderId(Context context, String orderId, String transactionId, String paymentChannel, float amount);

    /**
     * The only optional hook: its body is empty, so a collector may leave it out.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    abstract void onExit(Context context);
}
