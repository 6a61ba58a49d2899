/*
 * Shows a side drawer whose WebView loads account-related pages and lets their JavaScript talk to
 * the SDK. onCreate inflates the layout, and initView fetches a config JSON on a worker thread,
 * fills four page URLs and sends message 1 to handler. handler runs on the main thread: it sizes
 * and opens the drawer, loads the personal page and registers SdkJs as "GAMESDK". SdkJs methods
 * read and change the static session in CallbackResultService, and send messages 2 and 3 back to
 * handler to show the switch-account and dial dialogs. Sliding the drawer shut finishes the
 * activity. onDestroy clears pending messages and nulls handler, so a late worker result is
 * dropped.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ActicitySide extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned in leftSide; showDrawer uses both, so leftSide must run first, as the what==1
     * branch does.
     */
    DrawerLayout drawerLayout;
    View menuViewLeft;
    private Button btnAccount, btnGonglue, btnLibao, btnHot;
    private int navColor;
    /**
     * Static, so the value is shared by every instance. While flag is 0, message 1 resets it to
     * the personal page before loading.
     */
    public static String webViewUrl;
    private Drawable icon1On, icon2On, icon3On, icon4On, icon1Off, icon2Off, icon3Off, icon4Off;
    // WebView加载的界面
    private WebView webView;
    //0:默认
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name in the host app's package, so a resource named
        // lmsdk_side must exist there.
        setContentView(getResources().getIdentifier("lmsdk_side", "layout", getPackageName()));

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Clearing messages 1 to 3 and nulling handler makes initView's worker log and drop its
        // result if it finishes after destroy.
        super.onDestroy();
        icon1On = null;
        icon1Off = null;
        icon2On = null;
        icon2Off = null;
        icon3On = null;
        icon3Off = null;
        icon4On = null;
        icon4Off = null;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back only closes drawers instead of calling super. The activity then ends through the
        // slide listener added in showDrawer.
        DrawerLayout mDrawerLayout = findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        if (null != mDrawerLayout) {
            mDrawerLayout.closeDrawers();

        }
    }

    private String account_strategy_url;
    private String account_gift_url;
    private String account_hot_url;
    private String account_personal_url;

    /**
     * 获取账号页面的各网页链接地址，完成后通知handler
     */
    public void initView() {

        // The network call must stay off the main thread. The fields written here are read in
        // handleMessage only after sendMessage, which orders the writes before the reads.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String json = HttpUtil.executeHttpGet(Constants.ACCOUNT_CONFIG_URL);
                // A null response or any parse error still sends message 1, with whichever URLs
                // were set before the failure.
                if (json != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The "account" value is a JSON string that is parsed a second time. If it
                        // is missing, getString throws and none of the four URLs are set.
                        String accountConfig = jsonObject.getString("account");
                        JSONObject accountUrls = new JSONObject(accountConfig);
                        // The personal page comes from getUrl(2,"") only when hongbao is 1, and
                        // from getUrl(1,"") otherwise, including when initResult is null. It is
                        // set before the three keys below, so a missing "strategy" still leaves
                        // the personal URL usable.
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getHongbao() == 1){
                            account_personal_url = PolymerUrls.getInstance().getUrl(2,"");
                        }else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1,"");
                        }
                        account_strategy_url = accountUrls.getString("strategy");
                        account_gift_url = accountUrls.getString("gift");
                        account_hot_url = accountUrls.getString("hot");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Message message = Message.obtain();
                message.obj = json;
                message.what = 1;
                if (handler != null) {
                    handler.sendMessage(message);
                } else {
                    LmGameLogger.d("handler is null!");
                }
            }
        });
    }

    /**
     * 侧滑的设置
     */
    private void leftSide() {
        drawerLayout = this.findViewById(getResources().getIdentifier("drawer_layout", "id", getPackageName()));
        // Locked closed blocks opening by swipe, but the openDrawer call in showDrawer still opens
        // the drawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);// 禁止右侧滑动打开菜单
        menuViewLeft = this.findViewById(getResources().getIdentifier("menu_frame", "id", getPackageName()));
        DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) menuViewLeft.getLayoutParams();
        //判断当前是横屏还是竖屏，竖屏占屏比例为8:9，横屏为3:5
        if(!ScreenOrientationUtil.isVertialScreen(this)){
            layoutParams.width = ScreenInfoUtils.getWindowWidth(this) / 5 * 3;
            LmGameLogger.d("info", "landscape");
        }else {
            layoutParams.width = ScreenInfoUtils.getWindowWidth(this) / 9 * 8;
            LmGameLogger.d("info", "portrait");
        }
        menuViewLeft.setLayoutParams(layoutParams);
    }

    private void webView(View view, String url) {
        // The WebView is searched inside the view passed in, which here is always drawerLayout.
        // The URL reaches it through WebSettingsUtils.webSettings.
        webView = view.findViewById(getResources().getIdentifier("lm_account_webview", "id", getPackageName()));
        WebSettingsUtils.webSettings(ActicitySide.this, webView, url);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // Runs on every message 1 and every tab click, each time registering a fresh SdkJs under
        // the same name. It takes the current handler, so it must be called before onDestroy nulls
        // it.
        webView.addJavascriptInterface(new SdkJs(this, webView, handler), "GAMESDK");


    }

    public static class SdkJs {
        Activity activity;
        Handler handler;

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        //Js获取用户信息
        @JavascriptInterface
        public String getUserInfo() {
            // Without a session, user_info stays empty, while the channel and footer objects are
            // still filled by ApiClient. A JSONException returns an empty string, not "{}".
            String info = "";
            try {
                ApiClient apiClient = ApiClient.getInstance(activity);
                JSONObject returnData = new JSONObject();
                JSONObject userObject = new JSONObject();
                JSONObject channelObject = new JSONObject();
                JSONObject extFooterObject = new JSONObject();
                JSONObject initInfoObject = new JSONObject();

                if (CallbackResultService.mSession != null) {
                    userObject.put("user_id", CallbackResultService.mSession.sessionId);
                    userObject.put("name", CallbackResultService.mSession.userName);
                    userObject.put("phone", CallbackResultService.mSession.mobile);
                    userObject.put("email", CallbackResultService.mSession.email);
                    userObject.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userObject.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userObject.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userObject.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userObject.put("age", CallbackResultService.mSession.age);

                    extFooterObject.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    extFooterObject.put("platform_version", "2.8");

                    channelObject.put("game_id", CallbackResultService.mSession.gameId);
                }
                apiClient.getWebviewCommonsdkParms(channelObject);
                apiClient.getCommonsdkParms(extFooterObject);
                //初始化返回数据
                if (CallbackResultService.initResult != null) {
                    initInfoObject.put("hongbao", CallbackResultService.initResult.getHongbao());
                }

                returnData.put("user_info", userObject);
                returnData.put("fuse_channel_info", channelObject);
                returnData.put("ext_footer", extFooterObject);
                returnData.put("init_info", initInfoObject);

                info = returnData.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 用户信息不写入日志
            LmGameLogger.d("android to js func userInfo");

            return info;
        }

        @JavascriptInterface
        public String getRoleInfo() {

            // "{}" is returned when buildJsonStr throws a JSONException.
            String roleInfo = "{}";
            try {
                roleInfo = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + roleInfo);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return roleInfo;
        }

        //大账号登录
        @JavascriptInterface
        public void showloginView() {
            // Message 2 makes handler show the switch-account confirmation. With no handler the
            // call does nothing.
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }

        //修改密码接口
        @JavascriptInterface
        public void UpdatePassword(String password) {
            // mSession must be non-null. session and mSession are the same object, so both writes
            // land on it before it is persisted through UserDataBase.update.
            Session session = CallbackResultService.mSession;
            session.password = password;
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;
            UserDataBase.getInstance(activity).update(session);
        }

        //绑定手机号接口
        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = CallbackResultService.mSession;
            session.mobile = mobile;
            // The string "false" clears the number. Because session is the same object as
            // mSession, "false" is overwritten with "" before the update, so the stored mobile
            // becomes "".
            if ("false".equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }
            UserDataBase.getInstance(activity).update(session);
        }

        //查询实名认证状态
        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            // Only the in-memory session changes; nothing is written to UserDataBase, and nothing
            // happens when there is no session.
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }


        //返回实名认证confirm返回的信息，游戏方可根据游戏判断处理
        @JavascriptInterface
        public void updaterealName(String bodyresult) {
            LmGameLogger.d("updaterealNameStatus:=================data===="+bodyresult);

            if (TextUtils.isEmpty(bodyresult)){
                return;
            }

            try {
                // If "real_name_status" parses but "age" is missing, the status is already updated
                // while age is not. The exception also skips the callback, so realNameOnFinish
                // only ever receives a body with both ints.
                JSONObject jsonObject = new JSONObject(bodyresult);
                if (CallbackResultService.mSession != null) {
                    CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
                    CallbackResultService.mSession.age = jsonObject.getInt("age");
                }
                if (CallbackResultService.commonCallBack != null) {
                    CallbackResultService.commonCallBack.realNameOnFinish(bodyresult);
                }
            } catch (Exception e) {
                // malformed data is ignored
            }
        }


        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            // Requires a non-null mSession and changes only the in-memory copy.
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
        }

        //通知栏设置
        @JavascriptInterface
        public void updateNotice(boolean state) {
            if (state) {
                // The boolean is passed through unchanged to PhoneInfoUtil.setNoticeState.
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }

        /**
         * 人工客服接口
         */
        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("fusion_lm_sdk", "Services");
            if (CallbackResultService.initResult == null) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The help dialog shows only when the help URL splits on "_" into at least two parts.
            // "a_b" opens it, while "ab" does nothing. Failures while showing it are caught and
            // reported with a toast.
            String[] help = CallbackResultService.initResult.getHelpUrl().split("_");
            try {
                if (help.length > 1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        //拨打电话
        @JavascriptInterface
        public void PhoneCallTask(String phone) {
            // The number rides in obj to the what==3 branch, which asks for confirmation before
            // dialing on the main thread.
            Message message = Message.obtain();
            message.obj = phone;
            message.what = 3;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }

        @JavascriptInterface
        public void openThird(String packageName, String action) {
            // The launch intent is used only to find the target's component. The caller's action
            // string is then sent to that component, and the call returns silently when the
            // package has no launch entry.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // 目标应用未安装时没有启动入口
            if (launchIntent == null) {
                return;
            }
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());
            // A failure to start the target, such as an action the component does not accept, is
            // caught so the JavaScript call does not throw.
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // 1：链接加载完成，2：切换账号，3：拨打客服电话
    Handler handler = new Handler(new Handler.Callback() {

        // The handler is created in a field initializer on the main thread, so it is bound to the
        // main looper and this callback runs there for messages sent from the worker or from
        // JavaScript. The codes are 1 for config loaded, 2 for switch account and 3 for dialing.
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                // The order matters: leftSide assigns drawerLayout and menuViewLeft before
                // showDrawer and webView use them.
                leftSide();
                showDrawer();
                initDrawables(ActicitySide.this);
                navColor = getResources().getColor(getResources().getIdentifier("lm_gonelue_nav", "color", getPackageName()));
                if (flag == 0) {
                    webViewUrl = account_personal_url;
                }
                webView(drawerLayout, webViewUrl);
            } else if (msg.what == 2) {
                final BaseHintDialog dialog = new BaseHintDialog(ActicitySide.this);
                dialog.setTitle("切换账号提示");
                dialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                dialog.showBottomAction();
                dialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming logs out: it clears isLogin and hides the floating ball. If
                        // isPhoneLoginAuth is set, it marks phoneLoginAuth true, then broadcasts
                        // "cn.lm.change.user" so any registered receiver can react, and finishes.
                        CallbackResultService.isLogin = false;
                        FlyingBall.getInstance().disappear();
                        dialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        if(SpUtils.getBooleanValue(ActicitySide.this,"isPhoneLoginAuth")){
                            SpUtils.setBooleanValue(ActicitySide.this,"phoneLoginAuth",true);
                        }
                        Intent intent = new Intent().setAction("cn.lm.change.user");
                        ActicitySide.this.sendBroadcast(intent);
                        finish();
                    }
                });
                dialog.show();

            } else if (msg.what == 3) {
                final Object phone = msg.obj;
                final BaseHintDialog dialog = new BaseHintDialog(ActicitySide.this);
                dialog.setTitle("确认拨打电话提示");
                dialog.setContent("请确认是否立即联系客服");
                dialog.showBottomAction();
                dialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (webView != null) {
                            webView.goBack();
                        }
                        // ACTION_DIAL only opens the dialer with the number filled in, so it needs
                        // no call permission. A null obj would give "tel:null".
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        finish();
                    }
                });
                dialog.show();

            }
            return true;
        }
    });

    public boolean showDrawer() {
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                LmGameLogger.d("isShow" + " onDrawerSlide arg1=" + slideOffset);
                // While the drawer reports open, the floating ball is shown in full. A slide that
                // reaches offset 0 in that state finishes the activity, which is how closing the
                // drawer ends the screen.
                if (!drawerLayout.isDrawerOpen(menuViewLeft)) {
                    FlyingBall.getInstance().disappear();
                } else {
                    FlyingBall.getInstance().displayFull(ActicitySide.this);
                    if (slideOffset == 0) {
                        finish();
                    }
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });
        // The layout's second child is assumed to be the drawer. The method always returns true.
        drawerLayout.openDrawer(drawerLayout.getChildAt(1));
        return true;
    }


    @Override
    public void onClick(View v) {
        // A view that matches no button reloads whatever webViewUrl already holds, and
        // re-registers the interface.
        if (v == btnAccount) {
            webViewUrl = account_personal_url;
        } else if (v == btnGonglue) {
            webViewUrl = account_strategy_url;
        } else if (v == btnLibao) {
            webViewUrl = account_gift_url;
        } else if (v == btnHot) {
            webViewUrl = account_hot_url;
        }
        webView(drawerLayout, webViewUrl);
    }

    private void initDrawables(Activity context) {
        // All eight icons are loaded by name from the host package, and each gets bounds so it can
        // be drawn with setCompoundDrawables, which uses the bounds already set.
        icon1On = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_hots_on", "drawable", context.getPackageName()));
        icon2On = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_gifts_on", "drawable", context.getPackageName()));
        icon3On = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_gonglue_on", "drawable", context.getPackageName()));
        icon4On = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_account_on", "drawable", context.getPackageName()));
        icon1Off = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_hots_off", "drawable", context.getPackageName()));
        icon2Off = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_gifts_off", "drawable", context.getPackageName()));
        icon3Off = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_gonglue_off", "drawable", context.getPackageName()));
        icon4Off = context.getResources().getDrawable(context.getResources().getIdentifier("lmsdk_home_account_off", "drawable", context.getPackageName()));
        setDrawableBounds(icon1On);
        setDrawableBounds(icon2On);
        setDrawableBounds(icon3On);
        setDrawableBounds(icon4On);
        setDrawableBounds(icon1Off);
        setDrawableBounds(icon2Off);
        setDrawableBounds(icon3Off);
        setDrawableBounds(icon4Off);

    }

    private void setDrawableBounds(Drawable drawable) {
        // Bounds start at the origin and take the drawable's minimum size, which is 0 when it has
        // no intrinsic size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    }

}
