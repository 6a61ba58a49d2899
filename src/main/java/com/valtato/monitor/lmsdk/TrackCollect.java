/*
 * Routes login, register, payment, order, custom-event and exit calls to the Tracking library, and
 * mirrors startup, register and payment events into MonitorManage through tfLog. initMonitor turns
 * on debug mode, initializes Tracking with an app key from Distribute and the fixed channel
 * "_default_", then sends a type 1 record. Payments go to Tracking only when isSDK is false, while
 * order ids are always reported. The constructor is private.
 */
package com.valtato.monitor.lmsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.Map;

public class TrackCollect extends MonitorListener{
    private static final String TAG = "motitor_sdk";
    private String channelName = "";
    private String channelVersion = "";
    private String userId = "";

    private TrackCollect(){}


    private static void setDebug(Boolean isTrue) {
        // DebugMode is a static field of ReYunConst, so the setting holds for every Tracking user
        // in the process. initMonitor calls this before Tracking is initialized.
        ReYunConst.DebugMode = isTrue;
    }

    public static void setEvent(String eventName){
        Log.d(TAG, "热云发送用户自定义事件====" + "eventName====：" + eventName);
        // Static and without checks: the name goes straight to Tracking, whether or not
        // initMonitor has run.
        Tracking.setEvent(eventName);
    }

    @Override
    public void initMonitor(Application application, String name, String version, boolean sdkDelayInit) {
        setDebug(true);
        String naf_track_appkey = Distribute.getInstance().getNaf_track_appkey(application);
        Log.d(TAG, "热云初始化===");
        // The app key comes from Distribute for this application. The name, version and
        // sdkDelayInit arguments are not used.
        Tracking.initWithKeyAndChannelId(application, naf_track_appkey, "_default_");
        tfLog(userId,1);
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void collectLogin(String type, String userId) {
        // Stored so that a later payment's type 3 tfLog record carries this account id.
        this.userId = userId;
        Log.d(TAG, "热云发送用户登陆数据====" + "accountId====：" + userId);
        Tracking.setLoginSuccessBusiness(userId);
    }

    @Override
    public void onExit(Context context) {
        Log.d(TAG, "热云上报退出SDK事件");
        Tracking.exitSdk();
    }

    @Override
    public void collectRegister(String type, String userId) {
        Log.d(TAG, "热云发送用户注册数据====" + "accountId====：" + userId);
        // The id comes straight from the parameter and is not saved in the userId field, so it
        // reaches both Tracking and the type 2 tfLog record directly.
        Tracking.setRegisterWithAccountID(userId);
        tfLog(userId,2);
    }

    @Override
    public void collectPay(Context context, String collectPayContentType, String collectPayContentId, String collectPayCurrencyType, int collectPayQuantity, String transactionId, String collectPayPaymentChannel, String collectPayPaymentType, float currencyAmount, boolean isSDK) {
        // Only non-SDK payments are reported here. The transaction id, payment channel, payment
        // type and float amount go to Tracking. The tfLog record has no amount, because this
        // class's tfLog takes none.
        if (!isSDK) {
            Log.d(TAG, "热云统计用户充值成功数据====" + "transactionId====：" + transactionId + "====currencyAmount:=====" + currencyAmount);
            Tracking.setPayment(transactionId, collectPayPaymentChannel, collectPayPaymentType, currencyAmount);
            tfLog(userId,3);
        }
    }

    @Override
    public void collectOrderId(Context context, String orderId, String transactionId, String collectPayPaymentChannel, float currencyAmount) {
        Log.d(TAG, "热云上报订单数据====" + "transactionId====：" + orderId + "====currencyAmount:=====" + currencyAmount);
        // Sent for every order, with no isSDK check, using the order id, payment channel and
        // amount.
        Tracking.setOrder(orderId, collectPayPaymentChannel, currencyAmount);
    }

    void collectLeval(Context context,int level,String account,String openid,String userRole,String gameArea,String serverName,int vipLevel,long roleCreateTime){
    }

    public static void tfLog(final String userId, final int type) {
        // Each call starts its own thread and builds a three-entry map; tfLog("u1", 2) sends
        // user_id=u1, type=2, pf_name=track.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("type", "" + type);
                map.put("pf_name", "track");
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();
    }


    /**
     * 启动App
     *
     */
    void onLaunchApp(Context context) {
    }

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }




}
