/*
 * Forwards each SDK callback's code and message to gameSdk's global listener, when one is set.
 */
package cn.lm.sdk;

import cn.lm.sdk.apiAndCallback.SdkCallBack;

class GlobalCallback implements SdkCallBack {
    GameSdk gameSdk;
    @Override
    public void callback(int code, String msg) {
        if (gameSdk.globalListener!=null){
            gameSdk.globalListener.onResult(code,msg);
        }
    }
}
