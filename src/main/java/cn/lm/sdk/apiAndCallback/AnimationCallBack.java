package cn.lm.sdk.apiAndCallback;

/**
 * 动画完成后后设置后操作的接口
 */
public interface AnimationCallBack {
}
