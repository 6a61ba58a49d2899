package cn.lm.sdk.apiAndCallback;

/**
 * 网络请求接口
 */
public interface ApiCallBack {
}
