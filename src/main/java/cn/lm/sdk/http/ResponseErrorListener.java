/*
 * Single callback taking the exception from a failed request.
 */
package cn.lm.sdk.http;

/**
 * Called on the main thread when a request fails.
 */
public interface ResponseErrorListener {
    void onErrorResponse(Exception e);
}
