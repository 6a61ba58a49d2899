/*
 * Forwards app startup, lifecycle, registration and payment callbacks to the TurboAgent library
 * and mirrors click, register and recharge events into MonitorManage through tfLog. initMonitor
 * must run first because it initializes TurboAgent and immediately sends a type 1 event. The
 * userId field is the shared state: collectLogin and collectRegister store it, and later tfLog
 * calls read it. Each tfLog call builds its map on a new background thread, so the caller never
 * waits for MonitorManage.
 */
package com.valtato.monitor.lmsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import java.util.HashMap;
import java.util.Map;

public class KSCollect extends MonitorListener {
    private static final String TAG = "motitor_sdk";
    private String channelName = "";
    private String channelVersion = "";
    private String userId = "";

    @Override
    public void initMonitor(Application application, String name, String version, boolean sdkDelayInit) {
        channelName = name;
        channelVersion = version;
        // App id and app name come from Distribute for the given application. The channel is fixed
        // to "demochannel" and debug is on whatever name, version or sdkDelayInit are passed. The
        // type 1 event that follows carries the userId stored so far, which is still the initial
        // value unless collectLogin or collectRegister ran before initMonitor.
        TurboAgent.init(
            TurboConfig.TurboConfigBuilder.create(application)
            .setAppId(Distribute.getInstance().getKs_app_id(application))  // 必传
            .setAppName(Distribute.getInstance().getKs_app_name(application))
            .setAppChannel("demochannel")  // 必传
            .setEnableDebug(true)
            .build());
        //上传点击请求
        tfLog(userId,1,0);
        Log.d(TAG, "快手 initMonitor====");
    }

    @Override
    public void collectLogin(String type, String userId) {
        // Only stores the id and makes no TurboAgent call. Later tfLog events, such as a type 3
        // recharge from collectPay, report this id.
        this.userId = userId; // 注入用户账号ID
    }

    @Override
    public void onExit(Context context) {

    }

    @Override
    public void collectRegister(String type, String userId) {
        this.userId = userId; // 注入用户账号ID
        // userId is assigned before this call so that the type 2 tfLog sent right after carries
        // the newly registered id.
        TurboAgent.onRegister();//用户注册
        //激活
        tfLog(userId,2,0);
        Log.d(TAG, "快手 collectRegister====");
    }


    public void onResume(Context context) {
        try {
            Log.d(TAG, "快手 onResume====");
            // If context is not an Activity, the cast throws ClassCastException. The catch logs
            // it, so the lifecycle callback never propagates the failure; onPause below works the
            // same way.
            TurboAgent.onPageResume((Activity) context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void onPause(Context context) {
        try {
            Log.d(TAG, "快手 onPause====");
            TurboAgent.onPagePause((Activity) context);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void collectPay(Context context, String collectPayContentType, String collectPayContentId, String collectPayCurrencyType, int collectPayQuantity, String transactionId, String collectPayPaymentChannel, String collectPayPaymentType, float currencyAmount, boolean isSDK){
        try {
            // Only payments flagged isSDK are reported. The float amount goes unchanged to both
            // TurboAgent.onPay and tfLog, so 6.5f becomes money "6.5" in the map.
            if (isSDK){
                TurboAgent.onPay(currencyAmount);
                //上传充值数据
                tfLog(userId,3,currencyAmount);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        Log.d(TAG, "快手 collectPay====");
    }

    @Override
    public void collectOrderId(Context context, String orderId, String transactionId, String collectPayPaymentChannel, float currencyAmount) {

        Log.d(TAG, "快手 collectOrderId====");
    }

    void collectLeval(Context context,int level,String account,String openid,String userRole,String gameArea,String serverName,int vipLevel,long roleCreateTime){

    }

    /**
     * 启动App
     *
     */
    void onLaunchApp(Context context) {

    }

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * 上报注册|点击激活
     * @param userId 用户ID
     * @param type 1 点击 2 注册 3 充值
     */
    public static void tfLog(final String userId,final int type,final float currencyAmount) {
        // Parameters are final so the anonymous thread can capture them. The map gets money only
        // for type 3; tfLog("u1", 3, 6.5f) sends user_id=u1, type=3, money=6.5, pf_name=kuaishou.
        // The method is static and reads no instance state, so callers pass userId explicitly.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("type", "" + type);
                if (type==3){
                    map.put("money", "" + currencyAmount);
                }
                map.put("pf_name", "kuaishou");
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();

    }



}
