package cn.lm.sdk.ui.fragment;

/**
 * @description：表示普遍性质业务逻辑处理
 */
public interface BasePresenter {
}
