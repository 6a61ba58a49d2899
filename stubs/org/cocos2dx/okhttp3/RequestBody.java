/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

public class RequestBody {

    final okhttp3.RequestBody real;

    RequestBody(okhttp3.RequestBody real) {
        this.real = real;
    }

    public static RequestBody create(MediaType contentType, String content) {
        return new RequestBody(okhttp3.RequestBody.create(contentType == null ? null : contentType.real, content));
    }
}
