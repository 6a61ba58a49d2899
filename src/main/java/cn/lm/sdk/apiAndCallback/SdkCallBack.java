/*
 * Generic result sink taking a numeric code and a message.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * sdk 结果回调
 */
public interface SdkCallBack {
    void callback(int code, String msg);
}
