/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

public final class Request {

    final okhttp3.Request real;

    private Request(okhttp3.Request real) {
        this.real = real;
    }

    /**
     * Offers url, addHeader and post only; OkHttp's also offers get, header, method.
     */
    public static class Builder {
        private final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

        public Builder addHeader(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        public Builder url(String url) {
            real.url(url);
            return this;
        }

        public Builder post(RequestBody body) {
            real.post(body.real);
            return this;
        }

        public Request build() {
            return new Request(real.build());
        }
    }
}
