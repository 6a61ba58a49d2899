/*
 * Generic single callback taking a request's typed result.
 */
package cn.lm.sdk.http;

/**
 * Called on the main thread with a request's result.
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
