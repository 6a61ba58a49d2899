/*
 * Drives a store purchase: fetch the available payment methods, create a server order with the
 * first method, hand the created order to a subclass through onOrderCreated, then poll the order
 * until it is paid. Requests go through RequestHelper with nested RequestCallbacks, so each stage
 * starts only inside the previous stage's onSuccess. The activity and result listener are shared
 * fields, and onActivityCreate must run before openPay because openPay passes the stored activity
 * on.
 */
package com.taltanix.lib.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.HashMapBuilder;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;

import java.util.HashMap;
import java.util.List;

public abstract class BasePayManager {

    protected Activity activity;
    protected PayResultListener payResultListener;
    /**
     * Number of poll retries already scheduled by searchOrder; only createOrder resets it to zero.
     */
    private int searchCount = 0;

    public void onActivityCreate(Activity activity) {
        this.activity = activity;
    }

    /**
     * Failures from any stage of order creation reach the listener through payFailed; success goes
     * straight to the subclass's onOrderCreated.
     */
    public void openPay(HashMap orderMap, PayResultListener callback) {
        this.payResultListener = callback;
        createOrder(orderMap, new RequestCallback() {
            @Override
            public void onFailure(String msg, int code) {
                payResultListener.payFailed(msg);
            }

            @Override
            public void onSuccess(HashMap result) {
                onOrderCreated(activity, result);
            }
        });
    }

    /**
     * Answers synchronously from the stored login info, with no request.
     */
    public void getPayUserId(RequestCallback callback) {
        callback.onSuccess(new HashMapBuilder()
                .put("userId", RequestHelper.getLoginInfoValue("userId")).build());
    }

    /**
     * Skips order creation and uses an order the caller already has, with the activity given here
     * instead of the stored one.
     */
    public void openPayByOrder(Activity activity, HashMap result, PayResultListener payResultListener) {
        this.payResultListener = payResultListener;
        onOrderCreated(activity, result);
    }

    protected abstract void onOrderCreated(Activity activity, HashMap result);

    /**
     * Two chained requests: the brand endpoint's "data" value, as a string, becomes the "brand"
     * parameter of the pay-type request, whose response goes unchanged to the caller.
     */
    public void getPayMethod(final RequestCallback callback) {
        RequestHelper.createRequest("/platform/api/trans/pay/brand", null, new RequestCallback() {
            @Override
            public void onFailure(String msg, int code) {
                callback.onFailure(msg, code);
            }

            @Override
            public void onSuccess(HashMap result) {
                RequestHelper.createRequest("/trading/api/paytype/init", new HashMapBuilder()
                        .put("brand", result.get("data").toString())
                        .build(), callback);
            }
        });
    }

    /**
     * Uses the "value" of the first payment method in the returned list, so the list must hold at
     * least one entry; productId must parse as an int or parseInt throws.
     */
    public void createOrder(final HashMap orderMap, final RequestCallback callback) {
        searchCount = 0;
        getPayMethod(new RequestCallback() {
            @Override
            public void onFailure(String msg, int code) {
                callback.onFailure("支付失败(" + msg + ")", code);
            }

            @Override
            public void onSuccess(HashMap result) {
                List<HashMap> payMethods = (List<HashMap>) result.get("data");
                RequestHelper.createRequest("/platform/api/trans/order/new/create", new HashMapBuilder()
                        .put("payMethod", payMethods.get(0).get("value").toString())
                        .put("platform", "ANDROID")
                        .put("productId", Integer.parseInt(orderMap.get("productId").toString()))
                        .put("thirdParams", orderMap.get("thirdParams"))
                        .put("gameId", AppConstants.Core.APP_ID)
                        .build(), callback);
            }
        });
    }

    /**
     * Polls the order every 2 seconds while it is paying (status 1) and reports success at status
     * 3. For example, if the order stays in status 1, requests run with searchCount 0 to 5, six
     * requests with five 2-second waits, and the sixth response reports failure.
     */
    public void searchOrder(final String orderSn, final RequestCallback callback) {
        if (TextUtils.isEmpty(orderSn)) {
            callback.onFailure("没有订单号", 0);
            return;
        }
        RequestHelper.createRequest("/platform/api/trans/order/info/" + orderSn, null, new RequestCallback() {
            @Override
            public void onFailure(String msg, int code) {
                callback.onFailure("支付失败(" + msg + ")", code);
            }

            @Override
            public void onSuccess(HashMap result) {
                if (searchCount < 5) {
                    int payStatus = Integer.parseInt(result.get("payStatus").toString());
                    if (payStatus == 1) {//支付中
                        // new Handler() attaches to the looper of the thread that runs this
                        // callback, so that thread must have one.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchCount++;
                                searchOrder(orderSn, callback);
                            }
                        }, 2000);
                    } else if (payStatus == 3) {//支付成功
                        callback.onSuccess(result);
                    }
                } else {
                    callback.onFailure("支付失败(查询订单出错)", 0);
                }
            }
        });

    }
}
