/*
 * Single method receiving the recharge result code and message text.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 充值结果回调 code: 0 成功, 1 失败
 */
public interface ChargeCallback {
    void callback(int code, String msg);
}
