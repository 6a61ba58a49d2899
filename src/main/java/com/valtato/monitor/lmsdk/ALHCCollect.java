/*
 * Forwards app launch, exit, registration and successful payment events from the MonitorListener
 * callbacks to GismSDK. It also mirrors launch, register and pay to MonitorManage through tfLog as
 * type codes 1, 2 and 3. initMonitor must run first, because it builds the GismSDK configuration
 * from the channel name plus the app id and name that Distribute resolves. The userId field is
 * shared state: collectLogin and collectRegister set it and later tfLog calls read it, so a launch
 * reported before either of them sends an empty id. The level, order, pause and resume callbacks
 * only log or do nothing.
 */
package com.valtato.monitor.lmsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ALHCCollect extends MonitorListener {
    private static final String TAG = "motitor_sdk";
    private String channelName = "";
    private String channelVersion = "";
    /**
     * Empty until collectLogin or collectRegister runs; tfLog sends whatever it holds as the
     * user_id value.
     */
    private String userId = "";


    @Override
    public void initMonitor(Application application, String name, String version, boolean switchState) {
        channelName = name;
        channelVersion = version;
        // Any reflection failure, such as the class or field not being found, is printed and
        // initialization still continues.
        try {
            // Turn on the SDK's internal debug switch via reflection
            Class<?> toolClass = Class.forName("com.gism.tool.b");
            Field debugField = toolClass.getDeclaredField("a");
            debugField.setAccessible(true);
            // Passing null as the target works only because the field is expected to be static.
            debugField.set(null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (application instanceof Application) {
            Log.d(TAG, "阿里汇川发送用户初始化数据====context====：" + application);
            GismSDK.debug();
            // The app channel comes from the name argument, while the id and name come from
            // Distribute, which prefers stored preferences over manifest meta-data.
            GismSDK.init(GismConfig.newBuilder(application)
                    .appID(Distribute.getInstance().getAlhc_app_id(application))
                    .appName(Distribute.getInstance().getAlhc_app_name(application))
                    .appChannel(name)
                    .build());
        } else {
            Log.e(TAG, "阿里汇川初始化参数context不是Application");
        }
    }


    @Override
    void onLaunchApp(Context context) {
        // Reports type 1 with the current userId, which is empty if no login or register has
        // happened yet in this instance.
        tfLog(userId,1,0);
        GismSDK.onLaunchApp();
        Log.d(TAG, "阿里汇川发送启动====context====：" + context);
    }

    @Override
    void collectLeval(Context context, int levelType, String level, String gameRoleName, String gameRoleId, String power, String vip, int eventType, long eventTime) {
    }

    @Override
    public void collectLogin(String type, String userId) {
        // The id is only stored here and no GismSDK event is sent for a login; later tfLog calls
        // pick it up.
        this.userId = userId;
        Log.d(TAG, "阿里汇川发送用户登录数据====loginType====：" + type);
    }


    @Override
    public void collectRegister(String account, String accId) {
        this.userId = accId;
        // The account argument is passed as the register type, not as an id; accId is what ends up
        // in userId.
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(true).registerType(account).build());
        Log.d(TAG, "阿里汇川发送用户注册数据====registerType====：" + account);
        tfLog(userId,2,0);
    }

    @Override
    public void onResume(Context context) {
        Log.d(TAG, "阿里汇川发送用户onResume数据====context====：" + context);
    }

    @Override
    public void onPause(Context context) {
        Log.d(TAG, "阿里汇川发送用户onPause数据====context====：" + context);
    }

    @Override
    public void collectOrderId(Context context, String orderId, String transactionId, String paymentChannel, float priceMoney) {
    }

    @Override
    public void collectPay(Context context, String contentType, String contentName, String contentId, int quantity, String transactionId, String paymentChannel, String currency, float priceMoney, boolean chargeState) {
        // A failed charge sends nothing, neither to GismSDK nor to tfLog.
        if (chargeState) {
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .contentType(contentType)
                    .contentNum(quantity)
                    .payAmount(priceMoney)
                    .isPaySuccess(true)
                    .payChannelName(paymentChannel)
                    .build());
            Log.d(TAG, "阿里汇川发送用户支付数据====");
            tfLog(userId,3,priceMoney);
        }
    }

    @Override
    public void onExit(Context ctx) {
        GismSDK.onExitApp();
    }


    /**
     * Each call starts its own thread, so the caller does not wait on MonitorManage. The type is
     * turned into a string, so 3 becomes "3". Money is added only for type 3, so a 6.0 payment
     * adds "6.0". The pf_name value tags the record with this collector.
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
                map.put("pf_name", "alhc");
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();
    }

    /**
     * 将商品添加至购物车
     */
    public static void addCart()
    {

    }



    /**
     * 添加产品到展开页
     */
    public static void viewContent()
    {


    }

    /**
     * 添加收藏
     * */
    public static void addToFavorite()
    {

    }

    /**
     * 提交订单 进入下单界面
     */
    public static void checkOut()
    {

    }

    /**
     *  请求付款方式
     */
    public static void addPaymentChannel()
    {

    }

    public static void login(){

    }

    public static void createGameRole() {

    }

    public static void updateLevel(){

    }

    public static void finishQuest()
    {

    }
    public static void bindSocialMediaAccount() {

    }
}
