/*
 * Receives two flags, the same pair FlyingBall.displayRedDot takes.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 红点检测结果回调
 */
public interface RedDotUpdateCallback {
    void onFinish(boolean isNotRead, boolean isUpdate);
}
