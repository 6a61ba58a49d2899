/*
 * Reads the distribution channel through HumeSDK, can initialize the AppLog analytics library, and
 * forwards register, purchase and page lifecycle events to it. It also mirrors activation,
 * register, payment and channel data into MonitorManage on background threads. The sdkDelayInit
 * flag, set in initMonitor and true until then, gates every AppLog and GameReportHelper call made
 * by the instance methods. The expected order is initMonitor, then onLaunchApp, which needs the
 * channel read earlier. The static helpers each send one GameReportHelper event built from fixed
 * values.
 */
package com.valtato.monitor.lmsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;

import java.util.HashMap;
import java.util.Map;

public class TTCollect extends MonitorListener{
    private static final String TAG = "motitor_sdk";
    private String channelName = "";
    private String channelVersion = "";
    private String userId = "";

    /**
     * Starts true so that nothing reaches AppLog or GameReportHelper before initMonitor supplies
     * the real setting.
     */
    private boolean sdkDelayInit = true;

    @Override
    public void initMonitor(Application application, String name, String version, boolean sdkDelayInit) {
        channelName = name;
        channelVersion = version;
        this.sdkDelayInit = sdkDelayInit;
        // The channel is kept in tt_channel for onLaunchApp. TextUtils.isEmpty treats null and ""
        // alike, so Distribute only receives a non-empty channel, but tfChannel later reports
        // tt_channel either way.
        tt_channel = HumeSDK.getChannel(application);
        String humeVersion = HumeSDK.getVersion();

        if(!TextUtils.isEmpty(tt_channel)){
            //头条渠道
            Distribute.getInstance().setTTChannelId(tt_channel);
        }
        Log.d(TAG, "HumeSDK获取分包渠道号===="+"tt_channel："+tt_channel+" HumeSDK version="+humeVersion);
    }

    /**
     * Although it is declared after initMonitor, this initializer runs at construction, so the
     * value written by initMonitor is not overwritten.
     */
    private String tt_channel = "";




    /**
     * 启动App
     *
     */
    void onLaunchApp(Context context) {
        // With delayed init off, AppLog is set up with the app id from Distribute and a fixed
        // channel, its logger goes to Log.d, and Distribute is marked initialized after
        // AppLog.init returns. The activation tfLog and the channel report below run whether or
        // not this block runs.
        if (!sdkDelayInit) {
            //没有设置延迟初始化的情况下
            InitConfig config = new InitConfig(Distribute.getInstance().getNewTt_app_id(context), "demochannel");
            config.setUriConfig(0);
            config.setEnablePlay(true);
            config.setAbEnable(false);
            config.setAutoStart(true);
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable throwable) {
                    Log.d(TAG, "530版本头条log：" + msg, throwable);
                }
            });
            AppLog.init(context, config);
            Log.d(TAG, "530版本头条发送用户初始化数据====context====：" + context);
            Distribute.getInstance().setIs_tt_initSuc(true);
        }
        //激活
        tfLog(userId,1,0);
        //渠道
        tfChannel(tt_channel);
    }

    @Override
    public void collectLogin(String type, String userId) {
        this.userId = userId; // 注入用户账号ID
        Log.d(TAG, "530版本头条发送用户登录数据====" + "loginType====：" + type);
    }

    @Override
    public void collectRegister(String type, String userId) {
        this.userId = userId;
        // With delayed init on, the id is only stored: neither the register event nor the type 2
        // tfLog is sent.
        if (!sdkDelayInit) {
            //没有设置延迟初始化的情况下
            String registerType = type; //您所接入的注册渠道
            GameReportHelper.onEventRegister(registerType, true);
            Log.d(TAG, "530版本头条发送用户注册数据====" + "registerType====：" + registerType);
            tfLog(userId,2,0);
        }
    }


    public void onResume(Context context) {
        // Page resume and pause reach AppLog only when AppLog could have been initialized in
        // onLaunchApp, meaning sdkDelayInit is false.
        if (!sdkDelayInit) {
            Log.d(TAG, "530版本头条发送用户onResume数据====" + "context====：" + context);
            AppLog.onResume(context);
        }
    }

    public void onPause(Context context) {
        if (!sdkDelayInit) {
            Log.d(TAG, "530版本头条发送用户onPause数据====" + "context====：" + context);
            AppLog.onPause(context);
        }
    }

    @Override
    public void onExit(Context context) {

    }

    @Override
    public void collectPay(Context context, String collectPayContentType, String collectPayContentId, String collectPayCurrencyType, int collectPayQuantity, String transactionId, String collectPayPaymentChannel, String collectPayPaymentType, float currencyAmount, boolean isSDK) {
        // Both conditions must hold: delayed init off and an SDK payment. The amount is truncated
        // for GameReportHelper, so 6.99f is sent as 6, while tfLog receives the float and records
        // money "6.99".
        if (!sdkDelayInit && isSDK) {
            //没有设置延迟初始化的情况下
            //发送购买事件
            GameReportHelper.onEventPurchase(
                    collectPayContentType,  //购买物品类型，如："gem"
                    collectPayContentId,  //购买物品的ID唯一编号，如："123456"
                    collectPayCurrencyType,  //购买金额的单位，如："CNY", "USD" 等
                    collectPayQuantity,   //购买数量，如：10
                    collectPayPaymentChannel,  //您所接入的支付渠道类型，如："wechat", "alipay"
                    collectPayPaymentType,  //您所接入的支付方式类型，如："wap", "sdk"
                    true,  //购买行为是否成功
                    (int) currencyAmount //购买所支付的金额，如：10
            );
            Log.d(TAG, "530版本头条发送用户支付数据====");
            tfLog(userId,3,currencyAmount);
        }
    }

    @Override
    public void collectOrderId(Context context, String orderId, String transactionId, String collectPayPaymentChannel, float currencyAmount) {

    }

    void collectLeval(Context context,int level,String account,String openid,String userRole,String gameArea,String serverName,int vipLevel,long roleCreateTime){

    }

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }



    /**
     * 上报注册|点击激活
     *
     * @param userId    用户ID
     * @param type      1 点击 2 注册 3 充值
     */
    public void tfLog(final String userId, final int type, final float currencyAmount) {
        // This instance version tags records with pf_name "toutiao" and otherwise builds the same
        // map: money appears only for type 3. tfLog("u2", 2, 0) sends user_id=u2, type=2,
        // pf_name=toutiao.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("type", "" + type);
                if (type == 3) {
                    map.put("money", "" + currencyAmount);
                }
                map.put("pf_name", "toutiao");
                MonitorManage.getInstance().setMapData(map);
            }
        }.start();
    }

    public void tfChannel(final String channel) {
        // The channel goes to setChannelMapData, a separate MonitorManage entry from the event
        // maps sent by tfLog. It runs on its own thread, so onLaunchApp does not wait for it.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<>();
                map.put("channel_parameters", channel);
                map.put("pf_name", "toutiao");
                MonitorManage.getInstance().setChannelMapData(map);
            }
        }.start();
    }

    // 账户关联
    public static void bindSocialMediaAccount() {
        String channel = "";
        // Sends an account-access event with an empty channel and the success flag true. Like the
        // other static helpers, it does not check sdkDelayInit.
        GameReportHelper.onEventAccessAccount(channel, true);
    }

    // 渠道添加
    public static void addPaymentChannel() {
        String channel = "";
        GameReportHelper.onEventAccessPaymentChannel(channel, true);
    }

    // 商品加入购物车
    public static void addCart() {
        String content_type = "";
        String content_id = "";
        String currency = "";
        int amount = 0;
        // The content fields are empty and the amount is 0; the final argument marks the event
        // successful. addToFavorite below sends the same values.
        GameReportHelper.onEventAddCart(content_type, content_id, currency, amount, true);
    }

    // 将商品加入收藏夹
    public static void addToFavorite() {
        String content_type = "";
        String content_id = "";
        String currency = "";
        int amount = 0;
        GameReportHelper.onEventAddToFavorite(content_type, content_id, currency, amount, true);
    }

    // 发起结账
    public static void checkOut() {
        String order_id = "";
        String currency = "";
        String content_type = "";
        int amount = 0;
        boolean success = true;
        String failed_reason = "";
        String content_id = "";

        // The local amount, 0, is passed both as the amount argument and as the last argument.
        // success is true with an empty failure reason.
        GameReportHelper.onEventCheckOut(order_id, currency, content_type, amount, success, failed_reason, content_id, true, amount);
    }

    // 创建游戏角色
    public static void createGameRole() {
        String channel = "";
        GameReportHelper.onEventCreateGameRole(channel);
    }

    // 登录转化事件
    public static void login() {
        String channel = "";
        GameReportHelper.onEventLogin(channel, true);
    }

    // 升级事件
    public static void updateLevel() {
        int level = 99;
        // Always reports level 99, whatever the player's actual level is.
        GameReportHelper.onEventUpdateLevel(level);
    }

    // 引导、任务节点
    public static void finishQuest() {
        String quest = "";
        String description = "";
        String type = "";
        int difficulty = 0;
        boolean success = true;
        String failed_reason = "";
        // Reports a quest with empty fields, difficulty 0 and success true.
        GameReportHelper.onEventQuest(quest, description, type, difficulty, success, failed_reason);
    }

    // 浏览内容
    public static void viewContent() {
        String content_type = "";
        String content_id = "";
        String currency = "";
        GameReportHelper.onEventViewContent(content_type, content_id, currency);
    }

}
