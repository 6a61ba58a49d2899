/*
 * Builds a slide-in side menu that is attached to the host activity's content view, slides in and
 * out with a Scroller, and hosts a WebView whose page calls back through a JavaScript bridge.
 * setMenuView inflates the layout, starts the background config fetch in initView, and moves the
 * panel off-screen once it is laid out. The fetch posts message 1, which sets up the WebView and
 * installs SdkJs; SdkJs reads and updates the shared CallbackResultService session and posts
 * messages 2 and 3 for the account-switch and phone-call dialogs. show and dismiss start the
 * scroll, and computeScroll moves it each frame. dismiss drops the handler and the singleton, so
 * the next getInstance builds a fresh view.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.SdkCenterManger;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.util.HttpUtil;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;
import cn.lm.sdk.util.ScreenOrientationUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatSlideView extends RelativeLayout {

    /**
     * Page address passed to initWebView by message 1; it is static, so every instance shares it.
     */
    public static String webViewUrl;

    private Scroller mScroller = null;
    /**
     * Starts as an estimate from the screen width in init, then is replaced by the measured width
     * after layout; show and dismiss scroll by this distance.
     */
    private int mMenuWidth = 0;
    private int mScreenWidth = 0;
    /**
     * True from startScroll until computeScroll finds the Scroller finished; it lets show and
     * dismiss run again in the middle of an animation.
     */
    private boolean mIsMoving = false;
    private boolean mShow = false;
    /**
     * Scroll duration in milliseconds for both opening and closing.
     */
    private int mDuration = 600;
    /**
     * Defaults to LEFT and is changed only by create, after the constructor has already run.
     */
    private Positon mPositon = Positon.LEFT;
    private boolean mIsCreate = false;
    /**
     * Called with 1 when the mask is tapped while the menu is shown.
     */
    floatCloseClick mCloseClickListener = null;

    Mongolian mMaskView = null;
    private View mMenuView;
    LinearLayout mSlideView = null;
    private WebView webView;
    private String account_gift_url;
    private String account_hot_url;
    private String account_personal_url;
    private String account_strategy_url;

    /**
     * Singleton built by getInstance and cleared by dismiss.
     */
    private static FloatSlideView instance;
    Activity mActivity;
    /**
     * Never assigned in the shown code, so it stays 0.
     */
    private int flag = 0;

    /**
     * Bound to the looper of the thread that constructs the view. initView's worker thread and the
     * JavaScript bridge post to it, so the WebView and dialog work runs on that looper. dismiss
     * sets it to null, after which all posts are skipped.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Because flag stays 0, message 1 always loads the personal-center URL picked
                    // by initView and overwrites any earlier webViewUrl.
                    if (flag == 0) {
                        webViewUrl = account_personal_url;
                    }
                    // Only the first message 1 configures the WebView, because initWebView checks
                    // whether webView is already set.
                    initWebView(webViewUrl);
                    break;
                case 2://切换账号确认
                    // The first listener passed below cancels the dialog and the second confirms.
                    final BaseHintDialog baseHintDialog = new BaseHintDialog(mActivity);
                    baseHintDialog.setTitle("切换账号提示");
                    baseHintDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
                    baseHintDialog.showBottomAction();
                    baseHintDialog.setBottomActionClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            baseHintDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the code marks the user logged out, hides the floating
                            // ball, steps the page back, broadcasts cn.lm.change.user so the login
                            // flow can restart, and then slides the menu away. That last step also
                            // drops the handler.
                            CallbackResultService.isLogin = false;
                            FlyingBall.getInstance().disappear();
                            baseHintDialog.dismiss();
                            if (webView != null) {
                                webView.goBack();
                            }
                            // This only copies a true value; when isPhoneLoginAuth is false,
                            // phoneLoginAuth keeps its stored value.
                            if (SpUtils.getBooleanValue(mActivity, "isPhoneLoginAuth"))
                                SpUtils.setBooleanValue(mActivity, "phoneLoginAuth", true);
                            Intent intent = new Intent();
                            intent.setAction("cn.lm.change.user");
                            mActivity.sendBroadcast(intent);
                            dismiss();
                        }
                    });
                    baseHintDialog.show();
                    break;
                case 3: //拨打电话
                    // The number comes from PhoneCallTask as msg.obj and is captured for the
                    // confirm listener.
                    final Object phone = msg.obj;
                    final BaseHintDialog callDialog = new BaseHintDialog(mActivity);
                    callDialog.setTitle("确认拨打电话提示");
                    callDialog.setContent("请确认是否立即联系客服");
                    callDialog.showBottomAction();
                    callDialog.setBottomActionClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callDialog.dismiss();
                            if (webView != null) {
                                webView.goBack();
                            }
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mActivity.startActivity(intent);
                            dismiss();
                        }
                    });
                    callDialog.show();
                    break;
            }
            // Every message, including an unknown what, is reported as handled.
            return true;
        }
    });

    public FloatSlideView(Context context) {
        this(context, null);
    }

    public FloatSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors end here, so the scroller and widths are ready before mPositon is set.
        init(context);
    }

    /**
     * Double-checked creation of a LEFT menu. The context must be an Activity or the cast throws.
     */
    public static FloatSlideView getInstance(Context context) {
        if (instance == null) {
            synchronized (FloatSlideView.class) {
                if (instance == null) {
                    instance = FloatSlideView.create((Activity) context, Positon.LEFT);
                }
            }
        }
        return instance;
    }


    /**
     * 创建菜单视图
     *
     * @param activity 宿主Activity
     * @param position 菜单位置     LEFT RIGHT
     */
    public static FloatSlideView create(Activity activity, Positon position) {
        // create builds a separate view and does not register it as the singleton.
        FloatSlideView view = new FloatSlideView(activity);
        view.mPositon = position;
        return view;
    }

    private void init(Context context) {
        // Software layer for the whole menu, WebView included.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);

        mScroller = new Scroller(context);

        // Integer division happens before multiplying. A 1920-wide landscape screen gives 1920/5*3
        // = 1152, and a 1080-wide portrait screen gives 1080/9*8 = 960.
        mScreenWidth = ScreenInfoUtils.getScreenWidthAndHeight(context)[0];
        if (!ScreenOrientationUtil.isVertialScreen(context)) {
            mMenuWidth = mScreenWidth / 5 * 3;
        } else {
            mMenuWidth = mScreenWidth / 9 * 8;
        }
        mActivity = (Activity) context;
    }

    public interface floatCloseClick {
        void OnClick(int dialog_close);
    }

    /**
     * Returns this so the call can be chained with setMenuView.
     */
    public FloatSlideView addFloatMenuCloseClick(floatCloseClick fl) {
        mCloseClickListener = fl;
        return this;
    }

    /**
     * mMenuView 添加进去
     *
     * @param layoutName layoutName
     */
    public FloatSlideView setMenuView(String layoutName) {
        // Starts the URL fetch before inflating; the WebView itself is only set up when message 1
        // arrives. The lm_slide_webview container must sit in a RelativeLayout, because its params
        // are cast to RelativeLayout.LayoutParams.
        LmGameLogger.d("setMenuView");
        initView();
        mMenuView = LayoutInflater
                .from(mActivity)
                .inflate(ResourceUtil.getLayoutId(mActivity, layoutName), null);
        mSlideView = mMenuView.findViewById(ResourceUtil.getId(mActivity, "lm_slide_webview"));
        LayoutParams layoutParams = (LayoutParams) mSlideView.getLayoutParams();
        layoutParams.width = mMenuWidth;
        mSlideView.setLayoutParams(layoutParams);

        // The mask view in the layout must be a Mongolian. Tapping it while the menu is shown
        // hides the keyboard, reports 1 to the close listener and dismisses the menu.
        mMaskView = mMenuView.findViewById(ResourceUtil.getId(mActivity, "mongolian"));
        mMaskView.setMongoClickListener(new Mongolian.OnClickMongoListener() {
            @Override
            public void onMongoClick() {
                LmGameLogger.d("mMonggoView onClick");
                if (isShow()) {
                    LmGameLogger.d("mMonggoView isShow onClick");
                    AppInfo.getInstance().hideInput(mActivity);
                    if (mCloseClickListener != null) {
                        mCloseClickListener.OnClick(1);
                    }
                    dismiss();
                }
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mMenuView, params);

        // 在布局完成后执行，为了获取菜单宽度
        mMenuView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, so the measured width of the inflated root replaces the
                // estimate from init. A positive scrollX moves content to the left, so LEFT hides
                // the panel by scrolling one screen width right and RIGHT does the opposite.
                mMenuWidth = mMenuView.getWidth();
                // 设置初始位置
                // 在左边则向左移动屏幕的宽度，让它不显示
                // 在右边则向右移动屏幕的宽度，让它不显示
                switch (mPositon) {
                    case LEFT:
                        scrollTo(mScreenWidth, 0);
                        break;
                    case RIGHT:
                        scrollTo(-mScreenWidth, 0);
                        break;
                }
            }
        });
        ((ViewGroup) mActivity.findViewById(android.R.id.content)).addView(this);
        // The content view is a FrameLayout, so once this view is added its params can be cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) this.getLayoutParams();
        switch (mPositon) {
            case LEFT:
                layoutParams1.gravity = Gravity.LEFT;
                layoutParams1.leftMargin = 0;
                break;
            case RIGHT:
                layoutParams1.gravity = Gravity.RIGHT;
                layoutParams1.rightMargin = 0;
                break;
        }

        // If the activity shows a title view or has a translucent status bar, the panel is pushed
        // down by the status-bar height so it starts below it.
        TextView title = mActivity.findViewById(android.R.id.title);
        if (
                title != null) {
            layoutParams1.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }

        int flags = mActivity.getWindow().getAttributes().flags;
        if ((flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            layoutParams1.topMargin = ScreenInfoUtils.getStatusBarHeight(mActivity);
        }
        this.setLayoutParams(layoutParams1);
        // dismiss resets this flag but leaves the view attached to the content view.
        mIsCreate = true;
        return this;
    }

    /**
     * Fetches the config on a ThreadManager thread. The "account" value is a JSON string that is
     * parsed again. The personal URL comes from PolymerUrls slot 2 when the init result's hongbao
     * is 1 and slot 1 otherwise; the other three URLs come from the config.
     */
    public void initView() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String response = HttpUtil.executeHttpGet("https://sdk-config.example/conf/lm_sdk_conf.json");
                if (response != null) {
                    try {
                        JSONObject config = new JSONObject(response);
                        String accountConfig = config.getString("account");
                        LmGameLogger.d("notice=" + accountConfig);
                        JSONObject accountUrls = new JSONObject(accountConfig);
                        if (CallbackResultService.initResult != null && CallbackResultService.initResult.getHongbao() == 1) {
                            account_personal_url = PolymerUrls.getInstance().getUrl(2, "");
                        } else {
                            account_personal_url = PolymerUrls.getInstance().getUrl(1, "");
                        }
                        LmGameLogger.d("account_personal_url=" + account_personal_url);
                        account_strategy_url = accountUrls.getString("strategy");
                        account_gift_url = accountUrls.getString("gift");
                        account_hot_url = accountUrls.getString("hot");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Message 1 is sent even when the response is null, so the WebView is set up with
                // whatever personal URL is already stored.
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = 1;
                // After dismiss the handler is null, so the result is only logged.
                if (handler != null) {
                    handler.sendMessage(msg);
                } else {
                    LmGameLogger.d("handler is null!");
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // While the menu is shown, a down event is consumed so touches do not reach the
                // game views behind it.
                if (isShow()) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void show() {
        // Returns early only when the menu is shown and idle, so a call during an animation starts
        // a new scroll.
        if (isShow() && !mIsMoving) {
            return;
        }
        LmGameLogger.d("显示侧滑菜单View " + mMenuWidth);
        switch (mPositon) {
            case LEFT:
                // LEFT with a width of 960 scrolls from 960 to 0 over 600 ms; RIGHT goes from -960
                // to 0.
                startScroll(mMenuWidth, -mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(-mMenuWidth, mMenuWidth, mDuration);
                break;
        }
        switchMaskView(true);
        mShow = true;
    }

    private void switchMaskView(boolean show) {
        if (show) {
            mMaskView.setVisibility(View.VISIBLE);
        } else {
            mMaskView.setVisibility(View.GONE);
        }
    }

    public void dismiss() {
        // Closing starts from the current scrollX and moves one menu width. From the fully open
        // state at 0 with a width of 960, LEFT ends at 960.
        if (!isShow() && !mIsMoving) {
            return;
        }
        switch (mPositon) {
            case LEFT:
                startScroll(getScrollX(), mMenuWidth, mDuration);
                break;
            case RIGHT:
                startScroll(getScrollX(), -mMenuWidth, mDuration);
                break;
        }
        switchMaskView(false);
        mShow = false;
        // Queued messages are removed and the handler is dropped. Later fetch results and bridge
        // calls through this field are then ignored, and the next getInstance makes a new view.
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler = null;
        }
        mIsCreate = false;
        instance = null;
    }

    public boolean isCreate() {
        return mIsCreate;
    }

    public boolean isShow() {
        return mShow;
    }

    @Override
    public void computeScroll() {
        // Called during drawing. While the Scroller runs, each frame scrolls to the interpolated x
        // and asks for another frame; once it finishes, mIsMoving drops to false.
        if (mScroller.computeScrollOffset()) {
            // 正在计算，进行移动操作
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            mIsMoving = true;
        } else {
            // 已经停止或计算结束，不能进行移动操作。
            mIsMoving = false;
        }
        super.computeScroll();
    }

    /**
     * 使用插值器移动菜单
     *
     * @param startX 移动起始坐标x
     * @param dx     起始坐标到终点坐标偏移量
     * @param mDuration 移动时长
     */
    public void startScroll(int startX, int dx, int mDuration) {
        // mIsMoving is set at once so that show and dismiss treat the menu as moving before the
        // first computeScroll. y stays 0, and invalidate starts the drawing that drives
        // computeScroll.
        mIsMoving = true;
        mScroller.startScroll(startX, 0, dx, 0, mDuration);
        invalidate();
    }

    /**
     * 侧滑菜单位置
     */
    public enum Positon {
        LEFT, RIGHT
    }

    private void initWebView(String webViewUrl) {
        // Runs only once. The lookup goes through mSlideView, so setMenuView must have run first.
        // The bridge, exposed to the page as GAMESDK, keeps the handler held at this moment.
        if (webView == null) {
            webView = mSlideView.findViewById(ResourceUtil.getId(mActivity, "lm_account_webview"));
            WebSettingsUtils.webSettings(mActivity, webView, webViewUrl);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.addJavascriptInterface(new SdkJs(mActivity, webView, handler), "GAMESDK");
        }
    }

    /**
     * Methods the page calls through the GAMESDK object; WebView runs them on its own background
     * thread, not on the UI thread.
     */
    public static class SdkJs {
        Activity activity;

        Handler handler;

        public SdkJs(Activity activity, WebView webView, Handler handler) {
            this.activity = activity;
            this.handler = handler;
        }

        // 获取用户信息
        @JavascriptInterface
        public String getUserInfo() {
            // Stays empty if building the JSON throws.
            String json = "";
            try {
                ApiClient gameSdkClient = ApiClient.getInstance(activity);
                JSONObject rootjson = new JSONObject();
                JSONObject userinfojson = new JSONObject();
                JSONObject fusechannelinfojson = new JSONObject();
                JSONObject extfooterinfojson = new JSONObject();
                JSONObject initinfojson = new JSONObject();

                // Without a session, user_info stays empty and the channel and footer objects
                // start empty before being passed to ApiClient.
                if (CallbackResultService.mSession != null) {
                    userinfojson.put("user_id", CallbackResultService.mSession.sessionId);
                    userinfojson.put("name", CallbackResultService.mSession.userName);
                    userinfojson.put("phone", CallbackResultService.mSession.mobile);
                    userinfojson.put("email", CallbackResultService.mSession.email);
                    userinfojson.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userinfojson.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userinfojson.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userinfojson.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userinfojson.put("age", CallbackResultService.mSession.age);
                    extfooterinfojson.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    extfooterinfojson.put("platform_version", "2.8");
                    fusechannelinfojson.put("game_id", CallbackResultService.mSession.gameId);
                }
                gameSdkClient.getWebviewCommonsdkParms(fusechannelinfojson);
                gameSdkClient.getCommonsdkParms(extfooterinfojson);
                if (CallbackResultService.initResult != null) {
                    // n_hb exposes the init result's hongbao flag to the page.
                    initinfojson.put("n_hb", CallbackResultService.initResult.getHongbao());
                }
                rootjson.put("user_info", userinfojson);
                rootjson.put("fuse_channel_info", fusechannelinfojson);
                rootjson.put("ext_footer", extfooterinfojson);
                rootjson.put("init_info", initinfojson);
                json = rootjson.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 用户信息不写入日志
            LmGameLogger.d("android to js func userInfo, length ===" + json.length());
            return json;
        }

        /**
         * 获取角色信息
         */
        @JavascriptInterface
        public String getRoleInfo() {
            String json = "";
            try {
                json = SdkCenterManger.getInstance().roleData.buildJsonStr();
                LmGameLogger.d("android to js func role ===" + json);
            } catch (JSONException e) {
                e.printStackTrace();
                // On a JSON failure the page receives an empty object.
                json = "{}";
            }
            return json;
        }


        @JavascriptInterface
        public void showloginView() {
            if (handler != null) {
                // Message 2 opens the account-switch confirmation on the handler's looper.
                handler.sendEmptyMessage(2);
            }
        }

        @JavascriptInterface
        public void UpdatePassword(String password) {
            // session and mSession are the same object, so password and newPassword both get the
            // value before the session is written to UserDataBase. A session must exist.
            Session session = CallbackResultService.mSession;
            session.password = password;
            CallbackResultService.mSession.password = password;
            CallbackResultService.mSession.newPassword = password;

            UserDataBase.getInstance(activity).update(session);

        }

        @JavascriptInterface
        public void UpdateMobile(String mobile) {
            Session session = CallbackResultService.mSession;
            session.mobile = mobile;
            // session and mSession are one object, so the later write wins. The value "false" is
            // stored as an empty mobile number, and any other value is stored as given.
            if (("false").equals(mobile)) {
                CallbackResultService.mSession.mobile = "";
            } else {
                CallbackResultService.mSession.mobile = mobile;
            }

            UserDataBase.getInstance(activity).update(session);

        }

        @JavascriptInterface
        public void updaterealNameStatus(int realNameStatus) {
            LmGameLogger.d("updaterealNameStatus:===================realNameStatus==" + realNameStatus);
            // Only the shared session changes; nothing is written to UserDataBase here.
            Session session = new Session();
            session.realNameStatus = realNameStatus;
            if (CallbackResultService.mSession != null) {
                CallbackResultService.mSession.realNameStatus = realNameStatus;
            }
        }


        @JavascriptInterface
        public void updaterealName(String data) {

            LmGameLogger.d("updaterealNameStatus:=================data====" + data);
            //{"age":29,"real_name_status":4},根据这个实名信息回传
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (CallbackResultService.mSession != null) {
                        CallbackResultService.mSession.realNameStatus = jsonObject.getInt("real_name_status");
                        CallbackResultService.mSession.age = jsonObject.getInt("age");
                    }
                    if (CallbackResultService.commonCallBack != null) {
                        CallbackResultService.commonCallBack.realNameOnFinish(data);
                    }

                } catch (Exception e) {
                    // malformed data is ignored
                }
            }

        }

        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus) {
            // Only the shared session is changed, so a session must exist.
            Session session = new Session();
            session.attentionHavePrizeStatus = attentionHavePrizeStatus;
            CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
        }

        @JavascriptInterface
        public void updateNotice(boolean status) {
            // Stores the page's notice switch state through PhoneInfoUtil.
            if (status) {
                PhoneInfoUtil.setNoticeState(activity, true);
            } else {
                PhoneInfoUtil.setNoticeState(activity, false);
            }
        }

        @JavascriptInterface
        public void Services() {
            LmGameLogger.d("lmgame_sdk", "Services");
            // Without an init result, the page's request only shows a failure toast.
            InitResult initResult = CallbackResultService.initResult;
            if (null == initResult) {
                Toast.makeText(activity, "获取客服信息失败！", Toast.LENGTH_SHORT).show();
                return;
            }
            // The help dialog opens only when the help URL has at least two underscore-separated
            // parts: "a_b" gives 2 parts and shows it, while "ab" gives 1 part and does nothing.
            String[] help = initResult.getHelpUrl().split("_");
            try {
                if (help.length > 1) {
                    new HelpDialog(activity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void PhoneCallTask(String phone) {
            // Message 3 asks for confirmation before opening the dialer.
            Message msg = Message.obtain();
            msg.obj = phone;
            msg.what = 3;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public void openThird(String packageName, String action) {
            // The launch intent is used only to find the target app's component. The page-supplied
            // action is then sent to that component in a new task.
            Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            // 目标应用未安装时没有启动入口
            if (launchIntent == null) {
                return;
            }
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(launchIntent.getComponent());

            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }
}
