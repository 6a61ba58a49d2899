/*
 * Receives the login outcome with user id, signature, age and verification flags.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 登录结果回调 code: 0 成功
 */
public interface LoginCallback {
    void callback(int code, String userid, String timer, String sign, String msg, int age, int realNameStatus, int isVisitors);
}
