/* Stand-in for the engine's renamed OkHttp 3 (org.cocos2dx.okhttp3): hands on to the real okhttp3. */
package org.cocos2dx.okhttp3;

import java.io.IOException;

public interface Callback {

    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
