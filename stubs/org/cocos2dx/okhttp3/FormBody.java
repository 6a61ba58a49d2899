/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

public final class FormBody extends RequestBody {

    private FormBody(okhttp3.FormBody real) {
        super(real);
    }

    public static final class Builder {
        private final okhttp3.FormBody.Builder real = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            real.add(name, value);
            return this;
        }

        public FormBody build() {
            return new FormBody(real.build());
        }
    }
}
