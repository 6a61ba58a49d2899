/*
 * Single hook receiving a message when real-name verification finishes.
 */
package cn.lm.sdk.apiAndCallback;

/**
 * 通用sdk回调
 */
public interface CommonCallBack {
    void realNameOnFinish(String msg);
}
