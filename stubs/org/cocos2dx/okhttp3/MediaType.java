/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

public final class MediaType {

    final okhttp3.MediaType real;

    private MediaType(okhttp3.MediaType real) {
        this.real = real;
    }

    public static MediaType parse(String string) {
        okhttp3.MediaType real = okhttp3.MediaType.parse(string);
        return real == null ? null : new MediaType(real);
    }
}
