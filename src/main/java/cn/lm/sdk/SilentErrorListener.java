/*
 * Error listener that discards every request failure, with no logging or callback.
 */
package cn.lm.sdk;

import cn.lm.sdk.http.ResponseErrorListener;

class SilentErrorListener implements ResponseErrorListener {
    @Override
    public void onErrorResponse(Exception e) {

    }

}
