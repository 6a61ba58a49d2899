/*
 * The base for a channel adapter. Its public methods do the fusion server's part and call the
 * channel hooks in a fixed order, and every game callback reaches globalListener on the main
 * thread. Channel hooks mostly run on the main thread, each server request runs on its own new
 * background thread, and results return through onMain. The shared state is globalListener, set by
 * init, and fusionUserId, set by a successful login and sent with pay, role and monitor reports.
 * init must run before any other call, because every callback path dereferences globalListener.
 */
package fusion.lm.communal.primary;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

import fusion.lm.communal.bean.FusionOrder;
import fusion.lm.communal.bean.IResponse;
import fusion.lm.communal.bean.ServerInitResult;
import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.dialogListener;
import fusion.lm.communal.primary.listenercallbacks.initListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.primary.listenercallbacks.payListener;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.means.callback.ActivityCallback;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

/**
 * 渠道(应用商店或平台的 SDK)。FusionCommonSdk 调用公开方法, 先完成融合服务器的部分再调用渠道的钩子;
 * 游戏在主线程通过 globalListener 收到回调
 */
public abstract class PolymerChannelSdk implements CommonInterface, ActivityCallback {
    protected static final String TAG = "fusion_lm_sdk";

    /**
     * init overwrites this field on each call. Any later callback goes to the most recent
     * listener.
     */
    public FusionsdkListener globalListener;
    /**
     * Empty until a fusion login succeeds. pay, submitData and uploadMonitorActivity send it as
     * user_id, and logout treats an empty value as "not logged in". It is written on a background
     * thread.
     */
    private String fusionUserId = "";

    /**
     * The base class calls most hooks on the main thread. The exceptions are submitChannelData and
     * exitChannel, which run on the thread that called submitData or exit.
     */
    protected abstract void initChannel(Activity activity, initListener listener);

    protected abstract void changeLogo(String logoJson);

    protected abstract void loginChannel(Activity activity, loginStateListener listener);

    protected abstract void logoutChannel(Activity activity, boolean isRelogin);

    protected abstract void submitChannelData(Activity activity, FusionUserExtraData data);

    /**
     * By the time this runs, p already carries the server order from setFusionOrder. The channel
     * reports its result through the listener passed in.
     */
    protected abstract void payChannel(Activity activity, FusionPayParams params, payListener listener);

    /** @return 渠道没有自己的退出框时返回 false: 游戏立即退出 */
    protected abstract boolean exitChannel(Activity activity, dialogListener listener);

    /** 先初始化渠道, 再初始化融合服务器(logo、统计开关); 无论结果如何都回调游戏的 initSuc */
    public void init(final Activity activity, FusionsdkListener listener) {
        // Set before the channel starts, because every later callback reads it.
        globalListener = listener;
        onMain(new Runnable() {
            @Override
            public void run() {
                initChannel(activity, new initListener() {
                    @Override
                    public void initSuc(final String msg) {
                        // The server init runs only after the channel reports success, and off the
                        // main thread. A channel failure skips the server call entirely.
                        background(new Runnable() {
                            @Override
                            public void run() {
                                final ServerInitResult r = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url("sdk", "init"), null, ServerInitResult.class);
                                onMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null reply or a non-success code is only logged. The
                                        // game still receives initSuc with the channel's message,
                                        // and changeLogo and initStatisticsSdkType are not called.
                                        if (r != null && r.getCode() == PolymerApiUtil.SUCESS_CODE) {
                                            // changeLogo runs before initStatisticsSdkType, and
                                            // both run before the game hears initSuc.
                                            if (!TextUtils.isEmpty(r.getLogo())) changeLogo(r.getLogo());
                                            initStatisticsSdkType(r.getStatistics());
                                        } else {
                                            // r may be null here; the string concatenation then
                                            // prints "null".
                                            LmGameLogger.e(TAG, "fusion init failed: " + r);
                                        }
                                        globalListener.initSuc(msg);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void initFailed(final String msg) {
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                globalListener.initFailed(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    public void login(final Activity activity) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Every channel login reports through the shared loginListener, which verifies
                // with the server before the game hears of it.
                loginChannel(activity, loginListener);
            }
        });
    }

    public void logout(final Activity activity, final boolean isRelogin) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // 还没有融合登录时渠道不会回调登出, 直接通知游戏
                if (TextUtils.isEmpty(fusionUserId)) globalListener.onLogout(isRelogin);
                else logoutChannel(activity, isRelogin);
            }
        });
    }

    /** 先在融合服务器创建订单; 渠道只支付服务器创建的订单 */
    public void pay(final Activity activity, final FusionPayParams p) {
        // The parameters are read from p on the calling thread, before the request starts. buy_num
        // and total_price are built with "" +, so a buy count of 1 becomes "1".
        final Map<String, String> params = new HashMap<>();
        // An empty string when no fusion login has succeeded yet.
        params.put("user_id", fusionUserId);
        params.put("cp_order_id", p.getOrderId());
        params.put("product_id", p.getProductId());
        params.put("product_name", p.getProductName());
        params.put("buy_num", "" + p.getBuyNum());
        params.put("total_price", "" + p.getTotalPrice());
        params.put("server_id", p.getServerId());
        params.put("role_id", p.getRoleId());
        params.put("extension", p.getExtension());
        params.put("notify_url", p.getCallBackUrl());
        background(new Runnable() {
            @Override
            public void run() {
                final FusionOrder order = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url("order", "create"), params, FusionOrder.class);
                // A null reply, a non-success code or an empty order_id all end here, and
                // payChannel is never called.
                if (order == null || order.getCode() != PolymerApiUtil.SUCESS_CODE || TextUtils.isEmpty(order.getOrder_id())) {
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            // A null reply is reported as "fusion server unreachable"; otherwise
                            // the server's msg is passed on.
                            globalListener.onPayFail(order == null ? "fusion server unreachable" : order.getMsg());
                        }
                    });
                    return;
                }
                // Stores the server order on p before payChannel sees it, so the channel pays
                // exactly that order.
                p.setFusionOrder(order);
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        payChannel(activity, p, payListener);
                    }
                });
            }
        });
    }

    /** 把角色交给渠道, 并在后台上报融合服务器 */
    public void submitData(Activity activity, final FusionUserExtraData data) {
        // The channel hook runs synchronously on the caller's thread and also receives a null
        // data, which the report below skips.
        submitChannelData(activity, data);
        if (data == null) return;
        background(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", fusionUserId);
                params.put("data_type", "" + data.getDataType());
                try {
                    // If building the role JSON fails, the report is still sent, without the role
                    // key.
                    params.put("role", data.buildJsonStr());
                } catch (JSONException e) {
                    LmGameLogger.Ex(TAG, e);
                }
                // The reply is ignored and the game is not told about the report.
                PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url("role", "report"), params, IResponse.class);
            }
        });
    }

    public void exit(Activity activity) {
        // A false return exits at once. A true return leaves exiting to exitListener, where
        // confirm exits and cancel does nothing.
        if (!exitChannel(activity, exitListener)) onMain(exitNow);
    }

    protected String getBaseUrl() {
        return PolymerUrls.getInstance().getBaseUrl();
    }

    /** 融合服务器的统计开关(1: 立即启动延迟的广告归因) */
    public void initStatisticsSdkType(int type) {
    }

    /** 在后台向融合服务器上报延迟的广告激活 */
    protected void uploadMonitorActivity(Map<String, String> extra) {
        // extra is copied first and user_id is put afterwards, so any user_id inside extra is
        // replaced. The map is built on the caller's thread before the background request starts.
        final Map<String, String> params = new HashMap<>();
        if (extra != null) params.putAll(extra);
        params.put("user_id", fusionUserId);
        background(new Runnable() {
            @Override
            public void run() {
                PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url("monitor", "activation"), params, IResponse.class);
            }
        });
    }

    /**
     * One instance serves every channel login. Each of its methods moves its own work to a
     * background or main thread, so channel code may call it from any thread.
     */
    private final loginStateListener loginListener = new loginStateListener() {
        @Override
        public void onLoginSuc(final Map<String, String> params, final IverifyListener verifier) {
            background(new Runnable() {
                @Override
                public void run() {
                    final ServerLoginResult r = PolymerApiUtil.postNafCommonApi(PolymerChannelSdk.this, url("user", "login"), params, ServerLoginResult.class);
                    if (r == null || r.getCode() != PolymerApiUtil.SUCESS_CODE) {
                        // Failures go through onLoginFailed, which moves the game callback to the
                        // main thread.
                        onLoginFailed(r == null ? "fusion server unreachable" : r.getMsg());
                        return;
                    }
                    // Set before the game's callback is posted, so a pay or logout issued from the
                    // game's onLoginSuc already sees the fusion user.
                    fusionUserId = r.getUser_id();
                    Map<String, String> user = new HashMap<>();
                    user.put("user_id", r.getUser_id());
                    user.put("token", r.getToken());
                    user.put("channel", getChannelName());
                    // The verifier runs on this background thread. Its entries are added last, so
                    // a key such as "channel" in them replaces the value set above.
                    Map<String, String> extra = verifier == null ? null : verifier.onVerifySuccess(r);
                    if (extra != null) user.putAll(extra);
                    // The game receives one JSON object with user_id, token, channel and any
                    // verifier entries.
                    final String json = GsonUtil.GsonToString(user);
                    onMain(new Runnable() {
                        @Override
                        public void run() {
                            globalListener.onLoginSuc(json);
                        }
                    });
                }
            });
        }

        @Override
        public void onLoginFailed(final String msg) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    globalListener.onLoginFailed(msg);
                }
            });
        }

        @Override
        public void onLogout(final boolean isRelogin) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // A logout reported by the channel passes isRelogin unchanged to the game on
                    // the main thread.
                    globalListener.onLogout(isRelogin);
                }
            });
        }
    };

    private final payListener payListener = new payListener() {
        @Override
        public void onPaySuc(final String msg) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    // Channel payment results pass to the game unchanged, on the main thread.
                    globalListener.onPaySuc(msg);
                }
            });
        }

        @Override
        public void onPayFail(final String msg) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    globalListener.onPayFail(msg);
                }
            });
        }
    };

    private final Runnable exitNow = new Runnable() {
        @Override
        public void run() {
            // Both exit paths end here: a false exitChannel and a confirm in the channel's dialog.
            globalListener.onExit();
        }
    };

    private final dialogListener exitListener = new dialogListener() {
        @Override
        public void clickConfirm() {
            onMain(exitNow);
        }

        @Override
        public void clickCancel() {
        }
    };

    private static String url(String ct, String ac) {
        // Every fusion endpoint is built through PolymerUrls from a controller and an action name,
        // such as "order" and "create".
        return PolymerUrls.getInstance().getUrl(3, ct, ac);
    }

    private static void onMain(Runnable r) {
        // Runs the task inline when already on the main thread, so a callback from main-thread
        // channel code completes before that code continues. From any other thread, the task is
        // posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private static void background(Runnable r) {
        // Each request gets its own new thread named "fusion-net". There is no pool or queue, so
        // requests can finish in any order.
        new Thread(r, "fusion-net").start();
    }

    /**
     * The lifecycle forwards below are empty, so a channel overrides only the ones it needs.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onBackPressed(Activity activity) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * An Application-level overload, separate from the Activity onConfigurationChanged above. It
     * also does nothing by default.
     */
    public void onConfigurationChanged(Application application, Configuration configuration) {
    }
}
