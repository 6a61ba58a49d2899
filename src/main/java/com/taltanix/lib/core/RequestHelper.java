/*
 * Static HTTP helper for the SDK API. createRequest posts a JSON body to BASE_URL plus a path
 * through one shared OkHttpClient, adds app, channel, device and token headers, and unwraps the
 * server's code, message and data envelope into the callback. getAccessToken stores the login
 * result, and its accessToken becomes the Authorization header of each later API call.
 * burningPoint sends analytics events as a form post to a fixed log endpoint and ignores the
 * outcome.
 */
package com.taltanix.lib.core;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.device.DeviceInfoManager;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.okhttp3.Call;
import org.cocos2dx.okhttp3.Callback;
import org.cocos2dx.okhttp3.FormBody;
import org.cocos2dx.okhttp3.MediaType;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.RequestBody;
import org.cocos2dx.okhttp3.Response;

public class RequestHelper {

    private static final long DEFAULT_CONNECT_TIMEOUT = 10;
    private static final long DEFAULT_WRITE_TIMEOUT = 10;
    private static final long DEFAULT_READ_TIMEOUT = 20;

    /**
     * Empty until setLoginInfo runs; it is still sent as Authorization while empty.
     */
    private static String accessToken = "";

    /**
     * Login result map, null until setLoginInfo runs.
     */
    private static HashMap loginInfo;

    private static OkHttpClient okHttpClient;

    public static void getAccessToken(String requestToken, final RequestCallback callback){
        HashMap<String, String> param = new HashMap<>();
        param.put("deviceType", AppConstants.Core.DEVICE_TYPE);
        param.put("requestToken", requestToken);
        RequestHelper.createRequest("/member/api/login/accessToken", param, new RequestCallback() {
            @Override
            public void onFailure(String errorMsg, int errorCode) {
                callback.onFailure(errorMsg, errorCode);
            }

            @Override
            public void onSuccess(HashMap data) {
                // The token is stored before the callback, so requests made from inside it already
                // carry Authorization.
                RequestHelper.setLoginInfo(data);
                callback.onSuccess(data);
            }
        });
    }

    public static void setLoginInfo(HashMap loginInfo) {
        RequestHelper.loginInfo = loginInfo;
        // The map must contain accessToken; the map itself is kept by reference.
        RequestHelper.accessToken = loginInfo.get("accessToken").toString();
    }

    /**
     * Returns "" both when no login has happened and when the key is absent.
     */
    public static String getLoginInfoValue(String key){
        if(loginInfo==null){
            return "";
        }else{
            Object value = loginInfo.get(key);
            return value==null ? "" : value.toString();
        }
    }

    /**
     * Builds the client on first use.
     */
    public static OkHttpClient getOkHttpClient(){
        if(okHttpClient==null){
            initHttpClient();
        }

        return okHttpClient;
    }

    public static void initHttpClient(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS);//设置连接超时时间
        builder.writeTimeout(DEFAULT_WRITE_TIMEOUT,TimeUnit.SECONDS);//这是写超时
        builder.readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS);//这是读超时
        // Each call replaces okHttpClient with a newly built client.
        okHttpClient = builder.build();
    }

    public static void createRequest(String uri, HashMap param, RequestCallback callback){

        if(okHttpClient==null){
            initHttpClient();
        }

        if(uri.contains("https")==false){
            uri = AppConstants.Core.BASE_URL + uri;
        }

        String paramString = JSON.toJSONString(param);

        RequestBody formBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), paramString);

        String appVersion = AppConstants.Core.GAME_VERSION.equals("") ? AppConstants.Core.APP_VERSION : AppConstants.Core.GAME_VERSION;

        // Repeated-Submission carries the current time in milliseconds. App-Version is always
        // APP_VERSION, while App-client-version gets the GAME_VERSION fallback chosen above.
        Request request = new Request.Builder()
                .addHeader("Repeated-Submission", new Date().getTime()+"")
                .addHeader("App-Version", AppConstants.Core.APP_VERSION)
                .addHeader("App-Channel", AppConstants.Core.APP_CHANNEL)
                .addHeader("App-GameId", AppConstants.Core.APP_ID)
                .addHeader("App-DeviceNum", DeviceInfoManager.getInstance().getDeviceId())
                .addHeader("App-client-version",appVersion )
                .addHeader("Authorization", RequestHelper.accessToken)
                .url(uri)
                .post(formBody)
                .build();

        // Both callbacks run on an OkHttp worker thread, not on the calling thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if(callback == null){
                    return;
                }

                // The exception message is what loadRemoteConfig scans for "timeout".
                callback.onFailure(exception.getMessage(), 0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the null check, so it is consumed and closed even when
                // no callback is given.
                String result = response.body().string();

                if(callback == null){
                    return;
                }

                // For example, a 502 answer calls onFailure("HTTP 502", 502) without parsing the
                // body.
                if (response.code() < 200 || response.code() >= 300) {
                    //非正常响应
                    callback.onFailure("HTTP " + response.code(), response.code());
                    return;
                }

                HashMap resultMap = JSON.parseObject(result, HashMap.class);
                // The envelope's own code decides the outcome: 200 means success, and any other
                // value goes to onFailure with the envelope message.
                int status = Integer.parseInt(resultMap.get("code").toString());

                if(status==200){
                    Object dataObject = resultMap.get("data");
                    // A nested object's toString gives JSON text, which is parsed again below.
                    String data = dataObject == null ? "{}" : dataObject.toString();

                    // Normalizes data to a map. An object gives its fields, a missing data an empty map,
                    // an array gives {"data": list}, and anything else gives {"data": string}, e.g. "ok"
                    // gives {"data":"ok"}.
                    HashMap dataMap;
                    try {
                        dataMap = JSON.parseObject(data, HashMap.class);
                    } catch (Exception e){
                        try {
                            List dataList = JSON.parseArray(data, HashMap.class);

                            dataMap = new HashMapBuilder().put("data", dataList).build();
                        } catch (Exception e1){
                            dataMap = new HashMapBuilder().put("data", data).build();
                        }
                    }

                    callback.onSuccess(dataMap);
                }else{
                    // Example: {"code":401,"message":"expired"} calls onFailure("expired", 401).
                    callback.onFailure(resultMap.get("message").toString(), status);
                }
            }
        });
    }

    /**
     * Records OS version and screen size, e.g. versionPixel "1080x2340"; the activity is used only
     * for display metrics, and the answer is ignored.
     */
    public static void reportDeviceInfo(Activity activity){
        HashMap<String, Object> param = new HashMap<>();
        param.put("deviceType", AppConstants.Core.DEVICE_TYPE);
        param.put("imei", DeviceInfoManager.getInstance().getDeviceId());
        param.put("lat", "");
        param.put("lng", "");
        param.put("type", 3);
        param.put("versionNum", android.os.Build.VERSION.RELEASE);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        param.put("versionPixel", dm.widthPixels+"x"+dm.heightPixels);

        createRequest("/member/api/device/record", param, new RequestCallback() {
            @Override
            public void onFailure(String msg, int status) {
            }

            @Override
            public void onSuccess(HashMap data) {
            }
        });
    }

    /**
     * Sends only the appName and json form fields, without the API headers or token. The response
     * body is read and dropped, and failures are ignored.
     */
    public static void requestBurningPoint(String url, String json){
        FormBody formBody = new FormBody.Builder()
                .add("appName", "wf_gg")
                .add("json", json)
                .build();

        //创建一个Request
        final Request request = new Request.Builder().url(url).post(formBody).build();

        getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.body().string();
            }
        });
    }

    /**
     * Wraps device fields and one event log into the log-center payload.
     */
    public static void burningPoint(String eventId, HashMap eventContent){
        HashMap deviceInfo = DeviceInfoManager.getInstance().getDeviceInfo();

        HashMap info = new HashMapBuilder()
                .put("deviceid", deviceInfo.get("deviceId"))
                .put("plateform", deviceInfo.get("platform"))
                .put("subplateform", "")
                .put("version", deviceInfo.get("appVersion"))
                .put("channel", deviceInfo.get("appChannel"))
                .put("client", deviceInfo.get("model"))
                .put("os", deviceInfo.get("os")).build();

        // uid is "" before login, begintime is epoch milliseconds, and a null eventContent is sent
        // as an empty map.
        HashMap log = new HashMapBuilder()
                .put("uid", RequestHelper.getLoginInfoValue("userId"))
                .put("eventid", eventId)
                .put("begintime", new Date().getTime())
                .put("ip", deviceInfo.get("ip"))
                .put("net", deviceInfo.get("net"))
                .put("lon", deviceInfo.get("lon"))
                .put("lat", deviceInfo.get("lat"))
                .put("eventcontent", eventContent==null ? new HashMap<>() : eventContent)
                .build();


        // logs is a one-element array holding this event.
        info.put("logs", new HashMap[]{log});

        String url = "https://log-center.logs.example/am/log/v1/json";
        String json = JSON.toJSONString(info);

        requestBurningPoint(url, json);
    }

}
