/*
 * Reads the "msg" field from a JSON response body and passes it to callBack with code 6.
 */
package cn.lm.sdk;

import android.text.TextUtils;

import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.http.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class MessageResponseListener implements ResponseListener<String> {

    SdkCallBack callBack;

    @Override
    public void onResponse(String response) {
        // An empty or null body ends here without any callback.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            // If the body isn't JSON or lacks "msg", the exception is only printed and callBack is
            // not called.
            JSONObject obj = new JSONObject(response);
            String msgStr = obj.getString("msg");
            if (callBack != null) {
                callBack.callback(6, msgStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
