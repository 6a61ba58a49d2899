/*
 * Single method receiving a message plus the exit-or-continue code.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 退出结果回调 code: 0 退出, 2 继续游戏
 */
public interface ExitCallback {
    void onFinish(String msg, int code);
}
