/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

import java.io.IOException;

/**
 * A final wrapper class here, where OkHttp's Call is an interface.
 */
public final class Call {

    private final okhttp3.Call real;

    Call(okhttp3.Call real) {
        this.real = real;
    }

    public void enqueue(final Callback responseCallback) {
        real.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                responseCallback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                responseCallback.onResponse(Call.this, new Response(response));
            }
        });
    }
}
