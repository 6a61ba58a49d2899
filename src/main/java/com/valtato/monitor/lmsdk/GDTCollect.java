/*
 * Sends activation, login, register and successful purchase events to GDTAction and ActionUtils.
 * It mirrors them to MonitorManage through tfLog as types 1, 2 and 3. initMonitor must run first:
 * it initializes GDTAction with the action set id, secret key and plan id that Distribute
 * resolves, and it reports type 1 right away. START_APP goes out on the first onResume only. The
 * channel name stored at init is later passed to ActionUtils.onLogin.
 */
package com.valtato.monitor.lmsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.Map;

public class GDTCollect extends MonitorListener {
    private static final String TAG = "motitor_sdk";
    private String channelName = "";
    private String channelVersion = "";
    private String userId = "";
    /**
     * Set on the first onResume so that START_APP is sent once per instance.
     */
    private boolean hasSendStartApp = false;

    @Override
    public void initMonitor(Application application, String name, String version, boolean switchState) {
        channelName = name;
        channelVersion = version;
        Log.d(TAG, "广点通开始初始化");
        String gdt_user_action_set_id = Distribute.getInstance().getGdt_user_action_set_id(application);
        String gdt_app_secret_key = Distribute.getInstance().getGdt_app_secret_key(application);
        String planId= Distribute.getInstance().getPlanId(application);
        GDTAction.init(application.getApplicationContext(), gdt_user_action_set_id, gdt_app_secret_key,planId);
        // userId is still empty at this point, so this launch record carries an empty user_id.
        tfLog(userId,1,0);
    }


    @Override
    void onLaunchApp(Context context) {

    }

    @Override
    void collectLeval(Context context, int levelType, String level, String gameRoleName, String gameRoleId, String power, String vip, int eventType, long eventTime) {
    }

    @Override
    public void collectLogin(String type, String userId) {
        this.userId = userId;
        Log.d(TAG, "上报广点通===配置登录成功");
        GDTAction.setUserUniqueId(userId);
        // channelName stays empty if initMonitor has not run.
        ActionUtils.onLogin(channelName, true);
        tfLog(userId,2,0);
    }

    @Override
    public void collectRegister(String account, String accId) {
        Log.d(TAG, "上报广点通===配置注册成功");
        GDTAction.logAction("REGISTER");
        // Unlike login, the account id is not stored, so a later payment reports the id from the
        // last login, or an empty one.
        tfLog(accId,2,0);
    }

    @Override
    public void onResume(Context context) {
        if (!hasSendStartApp){
            hasSendStartApp = true;
            Log.d(TAG, "上报广点通===游戏激活成功");
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void collectOrderId(Context context, String orderId, String transactionId, String paymentChannel, float priceMoney) {

    }

    @Override
    public void collectPay(Context context, String contentType, String contentName, String contentId, int quantity, String transactionId, String paymentChannel, String currency, float priceMoney, boolean chargeState) {
        // A failed charge sends nothing, neither to ActionUtils nor to tfLog.
        if (chargeState) {
            Log.d(TAG, "上报广点通=>付费成功=>" + priceMoney);
            // Rounded to the nearest cent, so 6.0 becomes 600 and 0.53 (52.999996 as a float) 53.
            ActionUtils.onPurchase(contentType, contentName, contentId, quantity, "lm","CNY", Math.round(priceMoney * 100), true);// 购买上报，buy就是分单位 不是元单位 别传错
            tfLog(userId,3,priceMoney);
        }
    }

    /**
     * Each call starts its own thread and tags the map with pf_name gdt. Money is added only for
     * type 3 and stays in yuan, so 6.0 is sent as "6.0", unlike the cents passed to ActionUtils.
     */
    public void tfLog(String id, int type, float pay) {
        new Thread() {
            public void run() {
                Map map = new HashMap();
                map.put("user_id", id);
                map.put("type", type + "");
                if (type == 3) {
                    map.put("money",  pay + "");
                }
                map.put("pf_name", "gdt");
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();
    }

    @Override
    public void onExit(Context ctx) {

    }

    @Override
    void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

    }
}
