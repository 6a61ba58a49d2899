/*
 * Adapts a channel SDK's login, pay and exit flows to the PolymerChannelSdk contract, and forwards
 * lifecycle events to a monitoring collector. The Application onCreate runs first and decides from
 * manifest metadata and a stored "open_updata" flag whether monitoring is deferred. initChannel
 * then builds the init info, registers a broadcast receiver and keeps the Activity that later
 * calls read. loginChannel stores the listener and user id that the receiver, logout and
 * payChannel rely on, and payChannel builds an encrypted pay URL through getPayUrl. A successful
 * payment whose result carries equal_date "1" can set the stored flag to "1" and activate deferred
 * monitoring.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.ChargeCallback;
import cn.lm.sdk.apiAndCallback.CommonCallBack;
import cn.lm.sdk.apiAndCallback.ExitCallback;
import cn.lm.sdk.apiAndCallback.InitCallback;
import cn.lm.sdk.apiAndCallback.LoginCallback;
import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.FileUtil;

import com.valtato.monitor.lmsdk.MonitorManage;

import fusion.lm.communal.ReleaseSwitch;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.communal.utils.various.SharePreferencesUtil;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameSdk extends PolymerChannelSdk implements Appication, ActivityCallback {
    /**
     * Set in onCreate(Application) and used later by initStatisticsSdkType to start deferred
     * monitoring.
     */
    private Application mApplication;
    /**
     * Registered in initChannel and unregistered in onDestroy.
     */
    private ChangeUserRevice changeUserRevice;
    /**
     * Login listener kept from loginChannel; the receiver and logoutChannel report logouts through
     * it, and the receiver does nothing while it is still null.
     */
    private loginStateListener listener;
    /**
     * Activity from initChannel; getLandscape, the floating view calls, the onDestroy preferences
     * and getPayUrl all read it, so they need initChannel to have run.
     */
    private Activity mActivity;
    private boolean hasEnterGame;
    /**
     * User id from the last successful login; pay info and register collection use it, so it is
     * null before any login.
     */
    private String userId;
    /**
     * Read from manifest metadata "fusion_statistics_active" in onCreate; when true, monitoring
     * activation waits until the stored "open_updata" flag becomes "1".
     */
    private boolean put_off_activity;

/************************************************************************core**************************************************************************************************/

    @Override
    protected void initChannel(final Activity context, final initListener initListener) {
        mActivity = context;
        // A null display leaves width and height at 0, so the floating ball is placed at 0,0.
        final Display display = context.getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        if (display != null) {
            display.getSize(screenSize);
        } else {
            screenSize.x = 0;
            screenSize.y = 0;
        }
        FileUtil.initCacheDirPath(context);
        LongMaoinitInfo initInfo = new LongMaoinitInfo();
        initInfo.setFromId(PolymerParams.getInstance().getFusionPackageId()); // 必要
        initInfo.setGameId(PolymerParams.getInstance().getFusionPfGameId()); // 必要
        initInfo.setGameName(PolymerParams.getInstance().getFusionGameName());
        initInfo.setPlanId(PolymerParams.getInstance().getTf_planId()); // 必要
        initInfo.setLandS(getLandscape(context));//true：横屏 false：竖屏
        // For example, on a 1080 by 2340 screen the ball starts at x 1080, y 1170.
        initInfo.setxLocation(screenSize.x);//悬浮球位置x=屏幕宽，y=屏幕高的一半
        initInfo.setyLocation(screenSize.y / 2);
        SdkCenterManger instance = SdkCenterManger.getInstance();
        instance.setDebuggable(ReleaseSwitch.SHOW_LOG);
        // Code 0 reports initSuc with no data; any other code reports initFailed with the message
        // text, which becomes the string "null" when msg is null.
        instance.init(context, initInfo, new InitCallback() {
            @Override
            public void callback(int code, String msg) {
                LmGameLogger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    initListener.initSuc(null);
                } else {
                    initListener.initFailed("" + msg);
                }
            }
        });

        SdkCenterManger.getInstance().setChannelName(getChannelName());

        changeUserRevice = new ChangeUserRevice();
        // One receiver gets both actions, but onReceive acts only on the change-user action.
        IntentFilter intentFilter = new IntentFilter("cn.lm.change.user");
        intentFilter.addAction("cn.lm.sdk.pay.action");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(changeUserRevice, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(changeUserRevice, intentFilter);
        }
        SdkCenterManger.getInstance().setCommonSdkCallBack(new CommonCallBack() {
            @Override
            public void realNameOnFinish(String msg) {
                // Real-name completion is forwarded to the global listener with result code 5.
                globalListener.onResult(5, msg);
            }
        });
        //收集干扰的初始化启动
        MonitorManage.getInstance().onLaunchApp(context);
    }


    /**
     * Activates deferred monitoring. It continues only when put_off_activity is true and type is
     * 1. It then runs collectInit with false unless tf_pfname is "yxzu", and resumes monitoring on
     * the stored Activity. payChannel calls it with 1 after the first qualifying payment.
     */
    @Override
    public void initStatisticsSdkType(int type) {
        LmGameLogger.v("lmgame_sdk", "initStatisticsSdkType status :" + type + " sdk延迟激活开关：" + put_off_activity);
        // The non-short-circuit | evaluates both sides; for example, put_off_activity true with
        // type 2 returns here, and so does put_off_activity false with any type.
        if (!put_off_activity |type!=1)
            return;
        if (!PolymerParams.getInstance().getTf_pfname().equals("yxzu")) {
            MonitorManage.getInstance().collectInit(mApplication, getChannelName(), getChannelVersion(), false);
        }
        MonitorManage.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause(Activity a) {
        MonitorManage.getInstance().onPause(a);//收集设备活跃的方法，游戏暂停调用
        LmGameLogger.d(TAG, "onPause");
    }

    @Override
    public void onResume(Activity a) {
        LmGameLogger.d(TAG, "onResume");
        // When monitoring is deferred, resume is forwarded only once the stored "open_updata" flag
        // is "1"; a missing flag reads as "" and skips it.
        if (!put_off_activity) {
            LmGameLogger.d(TAG, "onResume 正常激活媒体sdk");
            MonitorManage.getInstance().onResume(a);//收集设备活跃的方法，游戏回复调用
            return;
        }

        if (SharePreferencesUtil.getString(a, "open_updata", "").equals("1"))
            MonitorManage.getInstance().onResume(a);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }


    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the helper's request code is passed on; other codes are ignored.
        if (requestCode == PermissionHelper.REQUEST_CODE) {
            PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart(Activity a) {

    }

    @Override
    public void onRestart(Activity a) {

    }

    @Override
    public void onStop(Activity a) {

    }

    /**
     * Unregisters the receiver, releases the channel SDK and blanks the stored "sdk_uid". All
     * three steps sit in one try, so an exception from an earlier step skips the later ones and is
     * only logged.
     */
    @Override
    public void onDestroy(Activity a) {
        LmGameLogger.d(TAG, "onDestroy");
        try {
            a.unregisterReceiver(changeUserRevice);
            SdkCenterManger.getInstance().DoRelease(a);

            // Reads preferences through mActivity rather than the Activity passed in, so it relies
            // on initChannel having run.
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mActivity).edit();
            edit.putString("sdk_uid", "");
            edit.commit();
        } catch (Exception e) {
            LmGameLogger.Ex(TAG, e);
        }
    }

    /**
     * Shows the channel login view. On code 0 it stores userId, records a login for monitoring and
     * hands the signed fields to the fusion listener, which later calls onVerifySuccess with a
     * ServerLoginResult.
     */
    @Override
    protected void loginChannel(final Activity activity, final loginStateListener listener) {
        // Kept so that later logouts from the receiver or from logoutChannel reach the same
        // listener.
        this.listener = listener;
        LmGameLogger.d(TAG, "listener:" + listener + " loginChannel:");
        ApiClient.getInstance(activity).userRegLog("", 1);
        SdkCenterManger.getInstance().showloginView(activity, new LoginCallback() {


            @Override
            public void callback(int code, String userid, String timer, String sign, String msg, int age, int realNameStatus, int isVisitors) {
                LmGameLogger.d(TAG, "code:" + code + " userid:" + userid + " timer:" + timer + " sign:" + sign);
                if (code == 0) {
                    // age, realNameStatus and isVisitors are sent as decimal strings; for example,
                    // age 18 becomes "18".
                    Map<String, String> params = new HashMap<>();
                    userId = userid;
                    MonitorManage.getInstance().collectLogin("zhanghao", userId);
                    params.put("realNameStatus", String.valueOf(realNameStatus));
                    params.put("age", String.valueOf(age));
                    params.put("uid", userid);
                    params.put("time", timer);
                    params.put("sign", sign);
                    params.put("channel", getChannelName());
                    // game_id here is the fusion game id, while the init info and the pay URL use
                    // the platform game id.
                    params.put("game_id", PolymerParams.getInstance().getFusionGameId());
                    params.put("isVisitors", isVisitors + "");

                    listener.onLoginSuc(params, new IverifyListener() {
                        @Override
                        //特殊参数类型 {"type":"registerAndLogin"}
                        public Map<String, String> onVerifySuccess(ServerLoginResult result) {
                            Map<String, String> extMap = result.getExt();
                            // Only a non-empty ext map whose "type" is "registerAndLogin" records
                            // a registration for the stored userId; any other result records
                            // nothing extra.
                            if (!extMap.isEmpty()) {
                                LmGameLogger.d(TAG, "具有特殊参数 :" + extMap);
                                String type = extMap.get("type");
                                if ("registerAndLogin".equals(type)) {
                                    LmGameLogger.d(TAG, "register");
                                    MonitorManage.getInstance().collectRegister("zhanghao", userId);
                                }
                            }

                            return null;
                        }
                    });
                } else {
                    // Failures pass on both the code and the channel message, formatted as
                    // "code:<code> message:<msg>".
                    listener.onLoginFailed("code:" + code + " message:" + msg);
                }
            }
        });

    }

    /**
     * Reacts to the change-user broadcast by clearing hasEnterGame, reporting a logout with true
     * and hiding the floating view; nothing happens before loginChannel sets the listener.
     */
    private class ChangeUserRevice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The pay action also reaches this receiver and is ignored.
            if (intent.getAction().equals("cn.lm.change.user")) {
                LmGameLogger.d(TAG, "ChangeUserRevice onReceive");
                if (listener != null) {
                    hasEnterGame = false;
                    listener.onLogout(true);
                    SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                }
            }
        }
    }

    @Override
    protected void logoutChannel(final Activity activity, final boolean b) {
        // The floating view is hidden even when no listener exists yet.
        SdkCenterManger.getInstance().controlFlowView(mActivity, false);
        if (listener != null) {
            listener.onLogout(b);
        }
    }

    /**
     * 提交玩家数据
     *
     * @param context
     * @param fusionUserExtraData
     */
    @Override
    protected void submitChannelData(Activity context, FusionUserExtraData fusionUserExtraData) {
        // Role data is passed to the channel SDK as it is.
        SdkCenterManger.getInstance().submitRoleData(context, fusionUserExtraData);
        if (fusionUserExtraData != null) {
            fusionUserExtraData.getDataType();
        }
    }

    @Override
    protected void changeLogo(String logoData) {
        LmGameLogger.d("changeLogo=" + logoData);
        try {
            // Any logo key missing from the JSON becomes "", so a partial payload clears the other
            // logos; invalid JSON leaves every field as it was and skips the reload.
            JSONObject jsonObject = new JSONObject(logoData);
            CallbackResultService.initResult.light_logo = jsonObject.optString("light_logo", "");
            CallbackResultService.initResult.dark_logo = jsonObject.optString("dark_logo", "");
            CallbackResultService.initResult.login_logo = jsonObject.optString("login_logo", "");
            CallbackResultService.initResult.left_logo = jsonObject.optString("left_logo", "");
            CallbackResultService.initResult.right_logo = jsonObject.optString("right_logo", "");
            CallbackResultService.initResult.hongbao = jsonObject.optInt("hongbao", 0);
            // "n_hb" wins over "hongbao" when both exist; with {"hongbao":1} the value stays 1,
            // and with {"hongbao":1,"n_hb":0} it becomes 0.
            CallbackResultService.initResult.hongbao = jsonObject.optInt("n_hb", CallbackResultService.initResult.hongbao);
            // The reload applies the new values to the floating ball, using mActivity.
            FlyingBall.getInstance().reload(mActivity, CallbackResultService.initResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 这个是原渠道的参数
     *
     * @param activity
     * @param params
     * @param paylistener
     */
    @Override
    protected void payChannel(final Activity activity, final FusionPayParams params, final payListener paylistener) {
        // callbackInfo carries the game's order id and order_id carries the fusion order id;
        // getPayUrl sends the first as cpOrderId and the second as callback_info.
        PayInfo payInfo=new PayInfo();
        payInfo.setUid(userId);
        payInfo.setAmount(params.getTotalPrice());
        payInfo.setCallbackInfo(params.getOrderId());
        payInfo.setServerId(params.getServerId()+"");
        payInfo.setServerName(params.getServerName());
        payInfo.setRoleId(params.getRoleId());
        payInfo.setRoleName(params.getRoleName());
        // A millisecond timestamp, which getPayUrl includes in the sign.
        payInfo.setTimesTamp(System.currentTimeMillis()+"");
        payInfo.setOrder_id(params.getFusionOrder().getOrder_id());
        String url=getPayUrl(payInfo);
        LmGameLogger.d(TAG,"url:"+url);
        payInfo.setPayUrl(url);
        payInfo.setPayOrderQuery(PolymerUrls.getInstance().getUrl(3,"order","check_h5"));
        // The order is recorded with monitoring in CNY before the pay view opens.
        MonitorManage.getInstance().collectOrderId(activity,params.getFusionOrder().getOrder_id(),"","CNY",params.getTotalPrice());
        SdkCenterManger.getInstance().showChargeView(mActivity, payInfo, new ChargeCallback() {//Type:渠道的支付方式
            @Override
            public void callback(int code, String msg) {
                LmGameLogger.d(TAG, "code:" + code + " msg:" + msg);
                if (paylistener == null) {
                    return;
                }

                //{"money":100,"equal_date":1,"amount":100,"orderId":"00201809151432278593474361732","type":12}
                String day="";String orderId="";String channelType="";float price=0;
                // If msg is not valid JSON, these variables keep their defaults, so day is "" and
                // the payment never counts as equal_date "1".
                try {
                    JSONObject obj=new JSONObject(msg);
                    day=obj.getString("equal_date");
                    orderId=obj.getString("orderId");
                    // Pay type 0 maps to weixinpay and 12 to alipay; any other type leaves
                    // channelType "".
                    int type=Integer.parseInt(String.valueOf(obj.get("type")));
                    if (type==0){
                        channelType="weixinpay";
                    }else if (type==12){
                        channelType="alipay";
                    }
                    // amount is only logged; the reported price comes from "money".
                    float amount=Float.parseFloat(String.valueOf(obj.get("amount")));
                    price=Float.parseFloat(String.valueOf(obj.get("money")));
                    LmGameLogger.e(TAG, orderId + "---" + channelType + "---" + amount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Success is reported to the game first, then to monitoring with the last argument
                // false.
                if (code == 0) {
                    paylistener.onPaySuc("支付成功");
                    MonitorManage.getInstance().collectPay(activity, params.getProductDesc(), params.getProductName(), params.getProductId(), params.getBuyNum(), orderId, channelType, "CNY",  price, false);

                    LmGameLogger.e(TAG, day);
                    // Deferred activation needs both put_off_activity and a stored flag of exactly
                    // "0"; an empty flag is not enough here. Afterwards the flag is set to "1", so
                    // onResume forwards from then on and this block does not run again.
                    if (day.equals("1")) {
                        LmGameLogger.d("TTN：版本号：" + String.valueOf(Build.VERSION.SDK_INT));
                        String open = SharePreferencesUtil.getString(activity, "open_updata", "");//get到该标志
                        if (put_off_activity && open.equals("0")) {
                            initStatisticsSdkType(1);//激活
                            MonitorManage.getInstance().collectRegister("zhanghao", userId);//收集注册行为留存的方法
                            uploadMonitorActivity(null);
                            SharePreferencesUtil.setString(activity, "open_updata", "1");//设置该标志
                        }
                        // A second pay record, with the last argument true, is sent for every
                        // successful result with equal_date "1", whether or not activation just
                        // happened.
                        MonitorManage.getInstance().collectPay(activity, params.getProductDesc(), params.getProductName(), params.getProductId(), params.getBuyNum(), orderId, channelType, "CNY",  price,  true);
                    }
                } else {
                    paylistener.onPayFail("支付失败");
                }
            }
        });
    }

    /**
     * Supplied by subclasses; the result goes into notify_url and into the sign.
     */
    public abstract String getNotifyUrl();
    /**
     * Supplied by subclasses; onCreate reads tf_planid, tf_pfname, package_id, user_name and
     * password from it, and a null map skips all overrides.
     */
    public abstract Map<String,String> getPakeageChannelInfo();

    /**
     * Collects the fusion header info and the order fields into one map, signs them and serializes
     * the map to JSON. It then encrypts the JSON with a key derived from the current second and
     * returns the base URL followed by the ciphertext p and that second ts.
     */
    public String getPayUrl(PayInfo params) {

        PaymentActivity.setICommonInterface(this);
        Map<String, String> headInfo = PolymerApiUtil.getHeadInfo(this);
        headInfo.put("uid", params.getUid());
        headInfo.put("server_id", params.getServerId() + "");
        headInfo.put("server_name", params.getServerName());
        headInfo.put("role_id", params.getRoleId());
        headInfo.put("user_name", params.getRoleName());
        headInfo.put("fee", params.getAmount() + "");
        headInfo.put("callback_info", params.getOrder_id());
        headInfo.put("cpOrderId", params.getCallbackInfo());
        headInfo.put("timestamp", params.getTimesTamp());
        headInfo.put("sdk", "android");
        // device copies the deviceId value already present in the header info.
        headInfo.put("device", headInfo.get("deviceId"));
        headInfo.put("app_name", mActivity.getPackageName());
        headInfo.put("notify_url", getNotifyUrl());
        headInfo.put("game_id", PolymerParams.getInstance().getFusionPfGameId());
        headInfo.put("app_key", PolymerParams.getInstance().getFusionAppKey());
        // The sign is the MD5 of uid, server_id, server_name, role_id, callback_info, notify_url,
        // timestamp and app_key, joined in that order with no separator; reordering them changes
        // the sign.
        headInfo.put("sign", EncoderUtil.encodeByMD5(headInfo.get("uid")
                + headInfo.get("server_id") + headInfo.get("server_name")
                + headInfo.get("role_id") + headInfo.get("callback_info")
                + headInfo.get("notify_url") + headInfo.get("timestamp")
                + headInfo.get("app_key")));

        String json = GsonUtil.GsonToString(headInfo);

        // Seconds, not milliseconds; this same value is appended as ts.
        String ts = System.currentTimeMillis() / 1000 + "";


        //加密
        String md5 = EncoderUtil.encodeByMD5(ts);

        // Doubling three times gives eight copies of the digest; for a 32-character digest, the
        // 256-character string yields the 16 key characters from indices 0, 5, and so on up to 75.
        String s1 = md5 + md5;
        String s2 = s1 + s1;
        String s3 = s2 + s2;
        StringBuilder sb = new StringBuilder(s3);
        int length = sb.length();//获取长度
        String text = new String();//放提取的值
        // 每隔5个字符取一位，组成16位密钥
        for (int i = 0; i <= length - 1; i += 5) {
            if (text.length() >= 16)//取够16位时，结束循环
                break;

            char a = sb.charAt(i);//返回指定位置的字符
            text = text + a;//将位置字符添加到 text
        }
        String key = text;
        // Encryption.encrypt receives the JSON and this 16-character key.
        String encrypt = Encryption.encrypt(json, key);

        StringBuffer payUrl = new StringBuffer();
        //组装支付参数
        String url = !TextUtils.isEmpty(PolymerUrls.PARPY_URL) ? PolymerUrls.PARPY_URL + "/v1/pay?" : "";

        payUrl.append(url);

        // The leading & follows the ? directly, giving "/v1/pay?&p=...&ts=...".
        payUrl.append("&p=" + encrypt);
        payUrl.append("&ts=" + ts);

        return payUrl.toString();
    }

    /**
     * Always returns true right away and shows the channel exit view. The dialog listener is
     * answered later: confirm on code 0, after the exit is recorded, and cancel otherwise.
     */
    @Override
    protected boolean exitChannel(final Activity activity, final dialogListener listener) {
        SdkCenterManger.getInstance().showExitView(activity, new ExitCallback() {
            @Override
            public void onFinish(String msg, int code) {
                LmGameLogger.d(TAG, "code:" + code + " msg:" + msg);
                if (code == 0) {
                    MonitorManage.getInstance().onExit(activity);//收集退出的方法
                    listener.clickConfirm();
                } else {
                    listener.clickCancel();
                }
            }
        });
        return true;
    }

    @Override
    public void onAttachBaseContext(Application a, Context base) {

    }

    /**
     * Runs at Application start. It hands the app to the channel SDK, applies package channel
     * overrides, reads put_off_activity and starts monitoring collection.
     */
    @Override
    public void onCreate(Application a) {
        SdkCenterManger.getInstance().onAppCreate(a);
        LmGameLogger.d(TAG, "application  onCreate");
        Map<String, String> channelMap=getPakeageChannelInfo();
        if (channelMap!=null){
            String InfoPlanid="getPlan_ID=";String Plan_ID=channelMap.get("tf_planid");
            String InfoPfname="getPlan_pfname=";String Plan_pfname=channelMap.get("tf_pfname");
            String InfoPackage="getPackage_id=";String Package_id=channelMap.get("package_id");
            String InfoUsername="getUser_name=";String Use_name=channelMap.get("user_name");
            String Password=channelMap.get("password");
            LmGameLogger.d(TAG,"channelMap "+InfoPlanid+Plan_ID+"\n "+InfoPfname+Plan_pfname+"\n "+InfoPackage+Package_id
                    +"\n "+InfoUsername+Use_name);
            LmGameLogger.d( TAG,"channelMap tf_planId="+                Plan_ID+
                    "\n tf_pfname="+    Plan_pfname+
                    "\n package_id"+        Package_id+
                    "\n account"+    Use_name);
            // Each override applies only when its value is non-empty, so missing keys keep the
            // existing PolymerParams values.
            if (Plan_ID!=null&&!TextUtils.isEmpty(Plan_ID)){
                PolymerParams.getInstance().setTf_planId(Plan_ID);
            }
            if (Plan_pfname!=null&&!TextUtils.isEmpty(Plan_pfname)){
                PolymerParams.getInstance().setTf_pfname(Plan_pfname);
            }
            if (Package_id!=null&&!TextUtils.isEmpty(Package_id)){
                PolymerParams.getInstance().setNaf_package_id(Package_id);
            }
            if (Use_name!=null&&!TextUtils.isEmpty(Use_name)&&Password!=null&&!TextUtils.isEmpty(Password)){

            }
        }

        // Missing metadata means false, so monitoring starts immediately.
        put_off_activity = ManifestUtil.getMetaBoolean(a, "fusion_statistics_active", false);
        LmGameLogger.d(TAG, "onCreate put_off_activity=" + put_off_activity);
        this.mApplication = a;
        // For tf_pfname "yxzu", collectInit always gets false, whatever put_off_activity is.
        // Otherwise it gets true only when deferred with the stored flag "0" or unset; deferred
        // with flag "1" after a qualifying payment, it gets false.
        if (!PolymerParams.getInstance().getTf_pfname().equals("yxzu")) {
            if (!put_off_activity) {
                LmGameLogger.d(TAG, "正常激活媒体sdk");
                MonitorManage.getInstance().collectInit(a, getChannelName(), getChannelVersion(), false);
            } else {
                String open = SharePreferencesUtil.getString(a, "open_updata", "");
                if (open.equals("0") || TextUtils.isEmpty(open)) {
                    LmGameLogger.d(TAG, "openUP.equals(0)");
                    MonitorManage.getInstance().collectInit(a, getChannelName(), getChannelVersion(), true);
                } else {
                    LmGameLogger.d(TAG, "openUP!=0");
                    MonitorManage.getInstance().collectInit(a, getChannelName(), getChannelVersion(), false);
                }
            }

        }else {
            MonitorManage.getInstance().collectInit(a, getChannelName(), getChannelVersion(), false);
        }
        MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
        });
        MonitorManage.getInstance().addMonitorChannelListener(new MonitorManage.uploadMonitorChannelListener() {
        });
    }

    @Override
    public void onTerminate(Application a) {

    }



    /**
     * Returns false for a null context; otherwise it reads the orientation from mActivity rather
     * than from context, so mActivity must already be set, as initChannel does before calling it.
     */
    protected boolean getLandscape(Context context) {
        if (context == null) {
            return false;
        }
        int ot = mActivity.getResources().getConfiguration().orientation;
        if (ot == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fixed channel identity: id 0, name "daqian" and version "2.4". The name goes into the login
     * params, the channel SDK and collectInit, and the version into collectInit.
     */
    @Override
    public int getChannelId() {
        return 0;
    }

    @Override
    public String getChannelName() {
        return "daqian";
    }

    @Override
    public String getChannelVersion() {
        return "2.4";
    }

}
