/*
 * Reports any request failure to the stored callBack as code 106 with an empty message, and does
 * nothing while callBack is null.
 */
package cn.lm.sdk;

import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.http.ResponseErrorListener;

class CallbackErrorListener implements ResponseErrorListener {

    SdkCallBack callBack;

    @Override
    public void onErrorResponse(Exception e) {
        if(callBack != null){
            callBack.callback(106,"");
        }
    }
}
