/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

public final class Response {

    private final okhttp3.Response real;

    Response(okhttp3.Response real) {
        this.real = real;
    }

    /**
     * Returns the real okhttp3 body, not a renamed org.cocos2dx type.
     */
    public okhttp3.ResponseBody body() {
        return real.body();
    }

    public int code() {
        return real.code();
    }
}
