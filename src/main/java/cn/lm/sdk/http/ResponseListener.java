package cn.lm.sdk.http;

/**
 * 请求成功回调（主线程）
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
