/*
 * Handles the real-name query response. When the response carries a "data" object, the code
 * decrypts its payload, forwards the plaintext with code 5 and records the real-name status and
 * age in CallbackResultService.mSession. A response without "data" yields code 105 with the server
 * "msg", or an empty message if that can't be read. A response that fails to parse yields code 105
 * with a fixed parse-failure message.
 */
package cn.lm.sdk;

import cn.lm.sdk.apiAndCallback.SdkCallBack;
import cn.lm.sdk.http.ResponseListener;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证回调接口
 */

class RealNameResponseListener implements ResponseListener<String> {
    SdkCallBack callBack;

    @Override
    public void onResponse(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if(object.has("data")){
                JSONObject dataObj = object.getJSONObject("data");
                String ciphertext = dataObj.getString("d");
                String ts = dataObj.getString("ts");
                // The key is built from the response's own ts: its MD5 string is doubled and
                // passed to StrUtil.deriveAesKey, so d and ts must come from the same response.
                String pass = EncoderUtil.encodeByMD5(ts);
                String plaintext = Encryption.decrypt(ciphertext, StrUtil.deriveAesKey(pass + pass));
                LmGameLogger.d("decrypt result: " + plaintext);
                /**
                 * 解密结果中 real_name_status 表示是否实名过，0：否，1：是
                 * 实名过才会有 age 字段
                 */
                JSONObject results = new JSONObject(plaintext);
                String realNameStatus = results.getString("real_name_status");
                // The game receives the full plaintext before the session is updated below.
                if (callBack != null){
                    // 将解密结果回调给游戏方
                    callBack.callback(5, plaintext);
                }


                // 已实名更新SDK内部存储
                if("1".equals(realNameStatus)){
                    CallbackResultService.mSession.realNameStatus = 1;
                    if(results.has("age")){
                        CallbackResultService.mSession.age = results.getInt("age");
                    }
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(callBack != null){
                callBack.callback(105,"认证失败，解析异常！");
            }
            return;
        }
        // Reached only when the JSON has no "data" key; errMg stays empty if "msg" is missing too.
        String errMg = "";
        try {

            JSONObject object = new JSONObject(response);
            errMg = object.getString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(callBack != null){
            callBack.callback(105,errMg);
        }

    }
}
