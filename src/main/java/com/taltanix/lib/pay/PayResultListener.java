package com.taltanix.lib.pay;

/**
 * Pay outcome callbacks passed to BaseSdkManager.openPay.
 */
public interface PayResultListener {
    void paySuccess(String msg);
    void payFailed(String msg);
}
