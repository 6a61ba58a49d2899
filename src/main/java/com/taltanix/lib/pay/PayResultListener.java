/*
 * The outcome of a payment, either paySuccess or payFailed, each carrying a message.
 */
package com.taltanix.lib.pay;

/**
 * 传给 BaseSdkManager.openPay 的支付结果回调
 */
public interface PayResultListener {
    void paySuccess(String msg);
    void payFailed(String msg);
}
