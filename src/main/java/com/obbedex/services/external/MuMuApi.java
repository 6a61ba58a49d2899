/*
 * Entry point the game calls. Lifecycle hooks set up the SDK context and activity tracking. login
 * starts time-limit tracking and the login flow, logout tears the session down, pay runs a
 * consume-limit check before the cashier, and quit asks for confirmation. Results are reported
 * through the SdkHandler taken from SdkCore, which is also where HubAction listeners are
 * registered. The singleton remembers the current game activity, replacing it on splashCreate and
 * login.
 */
package com.obbedex.services.external;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.activity.ActivityTracker;
import com.obbedex.services.activity.LoginHostActivity;
import com.obbedex.services.core.SdkContext;
import com.obbedex.services.core.SdkCore;
import com.obbedex.services.core.SdkHandler;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.heart.HeartbeatManager;
import com.obbedex.services.login.LoginFlow;
import com.obbedex.services.timelimit.TimeLimitManager;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.Res;
import com.obbedex.services.view.MuMuFloatingManager;

import mumupay.Cashier;

/**
 * SDK 的入口
 */
public class MuMuApi {
    /**
     * Pay result codes: 0 means paid, CODE_FAIL means the consume-limit check refused the order,
     * and CODE_UNPAID means the cashier reported it as not paid.
     */
    public static final int CODE_FAIL = 1;
    public static final int CODE_UNPAID = 2;
    private static final MuMuApi INSTANCE = new MuMuApi();

    /**
     * Used by logout to post the logout notice to the main looper, so it runs after the current
     * call returns.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by splashCreate and never reset here; register reads it to decide whether to send
     * onInit.
     */
    private boolean initialised;
    private Activity gameActivity;

    public static MuMuApi getInstance() {
        return INSTANCE;
    }

    private static SdkHandler handler() {
        return SdkCore.getInstance().getHandler();
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setDebugMode(boolean debug) {
        Logger.setDebug(debug);
    }

    public void applicationAttach(Application application) {
        SdkContext.init(application);
    }

    /**
     * Repeats the SdkContext.init done in applicationAttach and then starts ActivityTracker.
     * splashCreate calls this again with the activity's application.
     */
    public void applicationCreate(Application application) {
        SdkContext.init(application);
        ActivityTracker.init(application);
    }

    /**
     * Must run before register for a listener to receive the immediate onInit. It also stores the
     * activity as the game activity and notifies the splash event.
     */
    public void splashCreate(Activity activity) {
        applicationCreate(activity.getApplication());
        gameActivity = activity;
        initialised = true;
        handler().notifySplash();
    }

    /**
     * If splashCreate has already run, the new action gets onInit(0, "") straight away. Otherwise
     * no init callback comes from this method.
     */
    public void register(HubAction action) {
        handler().register(action);
        if (initialised) {
            action.onInit(0, "");
        }
    }

    public void unregister(HubAction action) {
        handler().unregister(action);
    }

    /** 能静默登录时直接登录, 否则打开登录页; 结果经 HubAction.onLogin 返回 */
    public void login(Activity activity) {
        gameActivity = activity;
        // Time-limit state is reset before it is started for this package, so counting begins
        // fresh for each login.
        TimeLimitManager.INSTANCE.reset();
        TimeLimitManager.INSTANCE.start(activity.getPackageName(), activity);
        LoginFlow.autoLogin(activity);
    }

    /** 本地登录记录标记为已登出, 下次登录需要重新登录 */
    public void logout(Activity activity) {
        // The saved record is kept but marked logged out, so the next login cannot treat it as an
        // active session.
        LoginInfo info = UserDataStore.getInstance().getLoginInfo();
        if (info != null) {
            info.setLogin(false);
            UserDataStore.getInstance().saveLoginInfo(info);
        }
        UserDataStore.getInstance().setCurrentLoginInfo(null);
        TimeLimitManager.INSTANCE.reset();
        // Passing false only logs. Time-limit counting was already cleared by reset just above.
        HeartbeatManager.INSTANCE.stop(false);
        MuMuFloatingManager.getInstance().hide();
        // Closes the SDK's own login page if logout was triggered from it. Any other activity is
        // left open.
        if (activity instanceof LoginHostActivity) {
            activity.finish();
        }
        // The listener is notified only after all local state above has been cleared.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler().notifyLogout();
            }
        });
    }

    /** 先检查防沉迷消费限制, 再交给支付 */
    public void pay(final Activity activity, final PayInfo payInfo) {
        // The goods id and order price go to the limit check first. On refusal, a warning is
        // shown, the game gets CODE_FAIL with the check's message, and the cashier is never
        // opened.
        TimeLimitManager.INSTANCE.checkConsumeLimit(payInfo.getGoodsId(), payInfo.getOrderPrice(),
                new TimeLimitManager.ResultCallback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        if (!success) {
                            TimeLimitManager.INSTANCE.showWarning(activity, msg, false);
                            handler().notifyPay(CODE_FAIL, msg, payInfo);
                            return;
                        }
                        // The whole PayInfo is passed to the cashier as its string form.
                        Cashier.pay(activity, payInfo.toString(), new Cashier.Callback() {
                            @Override
                            public void onResult(boolean paid, String message) {
                                handler().notifyPay(paid ? 0 : CODE_UNPAID, message, payInfo);
                            }
                        });
                    }
                });
    }

    public void quit(Activity activity) {
        // The dialog is not cancelable, so the user must choose. Confirm reports notifyQuit(true)
        // and cancel reports notifyQuit(false).
        new AlertDialog.Builder(activity)
                .setTitle(Res.string.mumu_quit_title)
                .setCancelable(false)
                .setPositiveButton(Res.string.mumu_quit_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler().notifyQuit(true);
                    }
                })
                .setNegativeButton(Res.string.mumu_quit_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler().notifyQuit(false);
                    }
                })
                .show();
    }
}
