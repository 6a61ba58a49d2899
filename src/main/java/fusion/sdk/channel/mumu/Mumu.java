/*
 * Adapts the channel's Api singleton to PolymerChannelSdk. initChannel registers one HubAction
 * listener, and the results of login, pay, logout and quit come back asynchronously through it.
 * Each request method stores the caller's listener in a field before calling the Api, and the
 * listener reads those fields, so the most recent caller receives each callback. The application
 * hooks forward create and attach to the Api, and onDestroy unregisters the listener; the
 * remaining lifecycle hooks and the welcome-activity proxy do nothing.
 */
package fusion.sdk.channel.mumu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

import fusion.lm.communal.element.IwelcomeActivityProxy;
import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.PermissionHelper;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Mumu extends PolymerChannelSdk implements Appication, IwelcomeActivityProxy {
    /**
     * Registered in initChannel and unregistered in onDestroy; the listener fields it reads stay
     * null until loginChannel, payChannel or exitChannel run, hence the null checks.
     */
    HubAction mAction = new HubActionAdapter() {

        @Override
        public void onInit(int code, String msg) {
            LmGameLogger.d("onInit", code == 0 ? msg : "fail:" + code);
        }

        @Override
        public void onLogin(int code, String msg, UserInfo userInfo) {
            // Failures are logged with both message and code, for example "msg:timeout fail:-1".
            LmGameLogger.d("onLogin", code == 0 ? userInfo.toString() : String.format(Locale.CHINA, "msg:%s fail:%d", msg, code));
            if (code == 0) {
                // Channel user data is passed to the login listener under fixed keys; gender is
                // stored as its number in string form.
                HashMap<String, String> resultMap = new HashMap<>();
                resultMap.put("user_id", userInfo.getUid());
                resultMap.put("channel_token", userInfo.getToken());
                resultMap.put("nickName", userInfo.getNickName());
                resultMap.put("avatarUrl", userInfo.getAvatarUrl());
                // unknown gender values are left out of the map
                switch (userInfo.getGender()) {
                    case 0:
                        resultMap.put("gender", "0");
                        break;
                    case 1:
                        resultMap.put("gender", "1");
                        break;
                    case 2:
                        resultMap.put("gender", "2");
                        break;
                }
                resultMap.put("extra", userInfo.getExtra());

                if (mloginListener != null) {
                    // No second argument is supplied on success.
                    mloginListener.onLoginSuc(resultMap, null);
                }
            } else {
                if (mloginListener != null)
                    mloginListener.onLoginFailed("渠道登录失败");
            }
        }

        @Override
        public void onPay(int code, String msg, PayInfo payInfo) {
            LmGameLogger.d("onPay", code == 0 ? payInfo.toString() : "fail:" + code);
            // Success forwards payInfo's toString text; failure forwards only "fail:<code>", and
            // msg is not passed on.
            if (code == 0) {
                if (mpayListener != null)
                    mpayListener.onPaySuc(payInfo.toString());
            } else {
                if (mpayListener != null) {
                    mpayListener.onPayFail("fail:" + code);
                }
            }
        }

        @Override
        public void onLogout() {
            LmGameLogger.d("onLogout", "called");
            // Reports the flag stored by the last logoutChannel call, which is false if
            // logoutChannel has not run.
            if (mloginListener != null)
                mloginListener.onLogout(isRelogin);
        }

        @Override
        public void onQuit(boolean finish) {
            LmGameLogger.d("onQuit", "realQuit:" + finish);
            // Only a confirmed quit reaches clickConfirm; a cancelled quit sends nothing to the
            // dialog listener.
            if (finish) {
                if (mDialogListener != null) {
                    mDialogListener.clickConfirm();
                }
            }
        }

        @Override
        public void onSplash() {
        }
    };

    private loginStateListener mloginListener;
    private payListener mpayListener;
    private dialogListener mDialogListener;

    /**
     * Set by logoutChannel and reported through onLogout.
     */
    boolean isRelogin;

    @Override
    protected void initChannel(Activity activity, initListener initListener) {
        // Registers the listener after the splash call, then reports success at once; the Api's
        // own onInit result is only logged.
        Api.getInstance().setDebugMode(false);
        Api.getInstance().splashCreate(activity);
        Api.getInstance().register(mAction);
        initListener.initSuc(null);
    }

    @Override
    protected void changeLogo(String logoJson) {

    }

    @Override
    protected void loginChannel(Activity activity, loginStateListener loginstatelistener) {
        // Stored before login starts so that the asynchronous onLogin can reach this caller.
        this.mloginListener = loginstatelistener;
        Api.getInstance().login(activity);
    }

    @Override
    protected void logoutChannel(Activity activity, boolean isRelogin) {
        Api.getInstance().logout(activity);
        // Kept for the onLogout callback to pass to the login listener.
        this.isRelogin = isRelogin;
    }

    @Override
    protected void submitChannelData(Activity activity, FusionUserExtraData fusionUserExtraData) {

    }

    @Override
    public void onCreate(Application application) {
        Api.getInstance().applicationCreate(application);
    }

    @Override
    public void onAttachBaseContext(Application application, Context context) {
        // MultiDex is installed first so that classes in secondary dex files can load before the
        // Api's attach hook runs.
        MultiDex.install(context);
        Api.getInstance().applicationAttach(application);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only PermissionHelper's request code is forwarded; other codes are ignored.
        switch (requestCode) {
            case PermissionHelper.REQUEST_CODE:
                PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onTerminate(Application application) {
    }


    @Override
    protected void payChannel(Activity activity, FusionPayParams fusionPayParams, payListener paylistener) {
        // Stored first so that both the JSON failure path below and the asynchronous onPay report
        // to this listener.
        this.mpayListener = paylistener;

        PayInfo info = new PayInfo();
        info.setGameOrderId(fusionPayParams.getFusionOrder().getOrder_id());
        info.setGoodsId(fusionPayParams.getProductId());
        info.setGoodsName(fusionPayParams.getProductName());
        info.setGoodsCount(fusionPayParams.getBuyNum());
        info.setGoodsPrice(fusionPayParams.getPer_price());
        info.setOrderPrice(fusionPayParams.getTotalPrice());
        // The order price and the actual price both take the total price.
        info.setActualPrice(fusionPayParams.getTotalPrice());
        info.setCurrency("CNY");

        // The channel's payment notification goes to the base URL plus "mumu_notify.php".
        info.setNotifyUrl(getBaseUrl() + "mumu_notify.php");

        try {
            // The reserved field carries the fusion order id and sign, the game's own order id and
            // its extension as one JSON object; if building it throws, onPayFail receives the
            // message and the Api's pay is never called.
            JSONObject js = new JSONObject();
            js.put("order_id", fusionPayParams.getFusionOrder().getOrder_id());
            js.put("order_sign", fusionPayParams.getFusionOrder().getOrder_sign());
            js.put("game_order", fusionPayParams.getOrderId());
            js.put("game_extension", fusionPayParams.getExtension());

            info.setReserved(js.toString());
        } catch (Exception e) {
            e.printStackTrace();
            paylistener.onPayFail(e.getMessage());
            return;
        }

        Api.getInstance().pay(activity, info);
    }

    @Override
    protected boolean exitChannel(Activity activity, dialogListener dialoglistener) {
        Api.getInstance().quit(activity);
        // The quit result arrives later through onQuit, which uses this listener.
        mDialogListener = dialoglistener;
        return true;
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Unregistering stops the Api from delivering callbacks to this instance after destroy.
        if (mAction != null) Api.getInstance().unregister(mAction);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration configuration) {

    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public IwelcomeActivityLifeCycle getProxy() {
        // A new proxy is returned on each call, and all of its welcome-activity hooks are empty.
        return new IwelcomeActivityProxy.IwelcomeActivityLifeCycle() {
            @Override
            public void welcomeActivityOnCreate(Activity activity, ICommonCallBack mCommonCallback) {
            }

            @Override
            public void welcomeActivityOnStart(Activity context) {

            }

            @Override
            public void welcomeActivityOnStop(Activity context) {

            }

            @Override
            public void welcomeActivityOnResume(Activity context) {

            }

            @Override
            public void welcomeActivityOnPause(Activity context) {

            }

            @Override
            public void welcomeActivityOnWindowFocusChanged(Activity context, boolean hasFocus) {

            }

            @Override
            public void welcomeActivityOnActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onBackPressed(Activity context) {

            }

            @Override
            public void welcomeActivityOnConfigurationChanged(Activity context, Configuration configuration) {

            }

            @Override
            public void welcomeActivityOnDestroy(Activity context) {

            }

            @Override
            public void welcomeActivityOnNewIntent(Activity context, Intent intent) {

            }

            @Override
            public void welcomeActivityOnRequestPermissionResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void welcomeActivityOnRestart(Activity context) {

            }
        };
    }

    @Override
    public int getChannelId() {
        // Fixed identifiers for this channel.
        return 1100;
    }

    @Override
    public String getChannelName() {
        return "mumu";
    }

    @Override
    public String getChannelVersion() {
        return "1.0.6";
    }
}
