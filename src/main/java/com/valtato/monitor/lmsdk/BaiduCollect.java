/*
 * Reports app start, role creation, upgrade, login, register, order and purchase actions to
 * BaiduAction. It also mirrors launch, login or register, and pay to MonitorManage through tfLog
 * as types 1, 2 and 3. initMonitor stores the Application that later callbacks need, and it
 * returns before BaiduAction.init when the app id or key is missing. Launch, resume and pause each
 * retry setting the OAID, taken from an asynchronous Oaid lookup or from three SharedPreferences
 * files read in a fixed order. collectPay must come before collectOrderId, because the order event
 * depends on the flag the last payment left.
 */
package com.valtato.monitor.lmsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.baidu.mobads.action.BaiduAction;
import com.valtato.monitor.lmsdk.baidu.DeviceInterface;
import com.valtato.monitor.lmsdk.baidu.Oaid;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduCollect extends MonitorListener {
    private static final String TAG = "motitor_sdk";
    String oaid = "";
    /**
     * Set just before the one BaiduAction.setOaid call; once it is true, no later path calls
     * setOaid again.
     */
    boolean isAddOaid = false;
    private final String USER_INFO = "naf_user_shell";
    private final String FUSION_USER_INFO = "fusion_user_shell";
    private final String BQI_USER_INFO = "bqi_user_shell";
    private String userId = "";
    Application mApp = null;
    /**
     * Limits the synthetic permission result sent in onResume to a single delivery per instance.
     */
    boolean callRequestPermission = false;
    /**
     * Holds the idWhite flag from the most recent collectPay; collectOrderId reads it.
     */
    boolean isTT = false;

    private void setOaid(Application context) {
        oaid = getOaid(context, USER_INFO);
        // Only an empty cached value, with no OAID set yet, starts the asynchronous lookup;
        // otherwise the cache path runs at once.
        if (!isAddOaid && TextUtils.isEmpty(oaid)) {
            Oaid.getInstance().getOaid(context, new DeviceInterface() {
                @Override
                public void onGet(String oaid) {
                    if (oaid != null) {
                        Log.d(TAG, "百度方式读取OAID：" + oaid);
                        BaiduCollect.this.oaid = oaid;
                        // Both branches end in getoaidForCache, so a null lookup result still
                        // falls back to the preference files.
                        getoaidForCache(context);
                    } else {
                        getoaidForCache(context);
                    }
                }
            });
        } else {
            getoaidForCache(context);
        }

    }

    private String getOaid(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(key, context.MODE_PRIVATE);
        return preferences.getString("oaid", "");
    }

    private void getoaidForCache(Context context) {
        // Fast path: a value already in the field, for example from the asynchronous lookup, is
        // set without reading the preferences.
        if (!isAddOaid && !TextUtils.isEmpty(oaid)) {
            isAddOaid = true;
            Log.d(TAG, "百度设置OAID：" + oaid);
            BaiduAction.setOaid(oaid);
            return;
        }
        // Otherwise the first non-empty value among USER_INFO, FUSION_USER_INFO and BQI_USER_INFO
        // wins, in that order. This overwrites the field even after the OAID has been set.
        oaid = getOaid(context, USER_INFO);
        if (TextUtils.isEmpty(oaid)) {
            oaid = getOaid(context, FUSION_USER_INFO);
        }
        if (TextUtils.isEmpty(oaid)) {
            oaid = getOaid(context, BQI_USER_INFO);
        }
        Log.d(TAG, "百度获取OAID：" + oaid);
        if (!TextUtils.isEmpty(oaid) && !isAddOaid) {
            isAddOaid = true;
            Log.d(TAG, "百度设置OAID：" + oaid);
            BaiduAction.setOaid(oaid);
        }
    }

    @Override
    void initMonitor(Application context, String channelName, String channelVersion, boolean sdkDelayInit) {
        Log.d(TAG, "百度->初始化");
        mApp = context;
        // This check only gates the lookup. While the oaid field is still empty, getoaidForCache
        // reads the three other files, not this one.
        if (!TextUtils.isEmpty(getOaid(context, "oaid"))){//之前获得的值
            getoaidForCache(context);
        }
        String appKey = Distribute.getInstance().getBaidu_app_key(context);
        // A non-numeric id makes Integer.valueOf throw NumberFormatException, which is not caught
        // here.
        int appId = Integer.valueOf(Distribute.getInstance().getBaidu_app_id(context));
        if (appId == 0 || TextUtils.isEmpty(appKey)) {
            Log.d(TAG, "百度初始化失败，没有配置参数：baidu_app_key、baidu_app_id");
            return;
        }
        BaiduAction.setPrintLog(false);

        BaiduAction.init(context, appId, appKey);
        BaiduAction.setActivateInterval(context, 7);

         BaiduAction.enableClip(false);

    }


    @Override
    void onLaunchApp(Context context) {
         // Runs before setOaid, and userId is empty unless a login or register has already
         // happened.
         tfLog(userId,1,0);
        Log.d(TAG, "百度->启动游戏");
        if (mApp != null) {
            setOaid(mApp);
        }
        BaiduAction.logAction("START_APP");
        BaiduAction.setPrivacyStatus(1);
    }


    @Override
    void collectLeval(Context context, int levelType, String level, String gameRoleName, String gameRoleId, String power, String vip, int eventType, long eventTime) {
        Log.d(TAG, "百度->角色>>" + levelType);
        // Only level types 2 and 3 send an action; any other value is just logged.
        switch (levelType) {
            case 2://角色创建
                BaiduAction.logAction("CREATE_ROLE");
                break;
            case 3://升级
                BaiduAction.logAction("UPGRADE");
                break;
        }
    }

    @Override
    void collectLogin(String type, String userId) {
        Log.d(TAG, "百度->登录");
        this.userId = userId;
        BaiduAction.logAction("LOGIN");
        // Login reuses type 2, the same code that register sends.
        tfLog(this.userId,2,0);
    }


    @Override
    void collectRegister(String account, String accId) {
        Log.d(TAG, "百度->注册");
        this.userId = accId;
        BaiduAction.logAction("REGISTER");
        tfLog(this.userId,2,0);
    }

    @Override
    void onResume(Context context) {
        if (mApp != null) {
            setOaid(mApp);
        }

        // The permission is checked on each resume until it is seen as granted; BaiduAction then
        // receives a granted result once.
        if (!callRequestPermission && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            callRequestPermission = true;
            BaiduAction.onRequestPermissionsResult(1000, new String[]{Manifest.permission.READ_PHONE_STATE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }

    }

    @Override
    void onPause(Context context) {
        if (mApp != null) {
            setOaid(mApp);
        }
    }

    @Override
    void collectPay(Context context, String contentType, String contentName, String contentId, int quantity, String transactionId, String paymentChannel, String currency, float priceMoney,boolean idWhite) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Stored unrounded in hundredths: 6.0 becomes 600.0, while 0.53 gives a value just
            // under 53 because of float rounding.
            jsonObj.put("purchase_money", priceMoney * 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Recorded even when false, so a failed payment stops the next collectOrderId from sending
        // COMPLETE_ORDER.
        isTT = idWhite;
        if (idWhite) {
            Log.d(TAG, "百度->支付>>" + priceMoney);
            BaiduAction.logAction("PURCHASE", jsonObj);
            tfLog(userId, 3, priceMoney);
        }
    }

    @Override
    void collectOrderId(Context context, String orderId, String transactionId, String paymentChannel, float priceMoney) {
        Log.d(TAG, "百度->下单");
        if (isTT) {
            BaiduAction.logAction("COMPLETE_ORDER");
        }
    }

    /**
     * Each call starts its own thread that hands MonitorManage a map tagged pf_name baidu; money
     * is added only for type 3, so 6.0 is sent as "6.0".
     */
    public void tfLog(String id, int type, float pay) {
        new Thread() {
            public void run() {
                Map map = new HashMap();
                map.put("user_id", id);
                map.put("type", type + "");
                if (type == 3) {
                    map.put("money", pay + "");
                }
                map.put("pf_name", "baidu");
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();
    }

    @Override
    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    void onExit(Context context) {

    }

}
