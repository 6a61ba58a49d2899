/*
 * Single method receiving the initialization result code and message.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 初始化结果回调 code: 0 成功, 1 失败
 */
public interface InitCallback {
    void callback(int code, String msg);
}
