package cn.lm.sdk.http;

/**
 * 请求失败回调（主线程）
 */
public interface ResponseErrorListener {
    void onErrorResponse(Exception e);
}
