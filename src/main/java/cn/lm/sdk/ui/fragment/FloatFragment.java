/*
 * Shows the floating-ball panel: one WebView with four tab buttons, each loading a URL taken from
 * a JSON config. processLogic uses a config cached under "float_config_url" if present; otherwise
 * it asks the presenter, which fetches it and calls back showWebView. Either path ends in getData,
 * which stores the four URLs and loads the account page. Page script reaches the inner SdkJs
 * bridge, which reads and edits the shared CallbackResultService session and passes dialog
 * requests to the handler as message codes 2 (switch account) and 3 (dial). mPresenter is set only
 * by the FloatPresenter constructor in onAttach, and the no-config path in processLogic
 * dereferences it.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.Toast;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.floatView.FlyingBall;
import cn.lm.sdk.util.PhoneInfoUtil;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.WebSettingsUtils;

import fusion.lm.communal.utils.various.LmGameLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatFragment extends BaseFragment implements FloatContract.View {
    private RadioButton mHotRBtn;
    private RadioButton mGiftRBtn;
    private RadioButton mAccountRBtn;
    private RadioButton mStrategyRBtn;
 /**
  * Shared by the tab clicks, getData and the dialog callbacks; the callbacks null-check it before
  * stepping back.
  */
 private WebView mWebview;
    private FloatContract.Presenter mPresenter;

    /**
     * Set to the account URL by getData and passed to WebSettingsUtils in processLogic.
     */
    private String webViewUrl;
 /**
  * The four tab URLs stay null until getData parses a config; onSingleClick loads the one matching
  * the tapped button.
  */
 private  String account_personal_url;
    private  String account_strategy_url;
    private String account_gift_url;
     private  String account_hot_url;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void findViewById() {
        mHotRBtn = (RadioButton) findViewById("pb_btn_hot");
        mGiftRBtn = (RadioButton) findViewById("pb_btn_libao");
        mStrategyRBtn = (RadioButton) findViewById("pb_btn_gonglue");
        mAccountRBtn = (RadioButton) findViewById("pb_btn_account");
        mWebview = (WebView) findViewById("pb_account_webview");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_account_web");
    }






    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The FloatPresenter constructor calls setPresenter(this), so creating it here is what
        // fills mPresenter; its start() does nothing.
        new FloatPresenter(this).start();
    }

    @Override
    protected void processLogic() {

        // A cached config skips the network. An empty or missing value falls back to the
        // presenter's HTTP request, whose result arrives later through showWebView.
        String config_url = SpUtils.getStringValue(mActivity,"float_config_url");
        if (!TextUtils.isEmpty(config_url)){
             getData(config_url);
        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument is ignored by FloatPresenter, which always requests its own
                    // fixed address.
                    mPresenter.getWebviewURL("");
                }
            });
        }

        LmGameLogger.d("webViewUrl==="+webViewUrl);
        WebSettingsUtils.webSettings(mActivity, mWebview,webViewUrl);
        // Registers SdkJs under the name "QXSDK", so page script can call only its
        // @JavascriptInterface methods.
        mWebview.addJavascriptInterface(new SdkJs(mActivity),"QXSDK");




    }

    @Override
    protected void setListener() {
        mHotRBtn.setOnClickListener(this);
        mGiftRBtn.setOnClickListener(this);
        mAccountRBtn.setOnClickListener(this);
        mStrategyRBtn.setOnClickListener(this);



    }


    /**
     * Built with no explicit Looper, so it runs on the thread that created the fragment.
     * JavascriptInterface calls arrive on a WebView thread and post here so the dialogs are built
     * on this thread. Returning true marks every message handled, unknown codes included.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Code 2 comes from showloginView. Confirming clears the login flag, hides the
            // floating ball, broadcasts "cn.lm.change.user" and closes the fragment; cancelling
            // only dismisses the dialog.
            if (msg.what == 2) {///退出登录
                final BaseHintDialog dialog = new BaseHintDialog(mActivity);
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
                    CallbackResultService.isLogin = false;
                    FlyingBall.getInstance().disappear();
                        dialog.dismiss();
                        if(mWebview!=null) {
                            mWebview.goBack();
                        }
                        Intent intent = new Intent();
                        intent.setAction("cn.lm.change.user");
                        mActivity.sendBroadcast(intent);
                        finishFragment();
                    }
                });
                dialog.show();
            } else if (msg.what == 3) {///拨打电话
                // msg.obj is the string the page passed to PhoneCallTask. It is appended after
                // "tel:" and sent with ACTION_DIAL, which opens the dialer with the number filled
                // in without placing the call.
                final Object phone = msg.obj;
                final BaseHintDialog dialog = new BaseHintDialog(mActivity);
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
                        if(mWebview!=null){
                            mWebview.goBack();
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                        finishFragment();
                    }
                });
                dialog.show();
            }

            return true;
        }
    });

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Drops pending code 2 and 3 messages so no dialog opens after the fragment is gone, then
        // clears the field. The bridge methods copy handler into a local and null-check it, so
        // later page calls are dropped.
        if (handler!=null){
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler = null;
        }
    }

    @Override
    protected void onSingleClick(View v) {
        // Every tab reuses the single web view and only swaps the loaded URL.
        if (mStrategyRBtn == v) {/**攻略按钮*/
            mWebview.loadUrl(account_strategy_url);
        } else if (mAccountRBtn == v) {/**账号按钮*/
            mWebview.loadUrl(account_personal_url);
        } else if (mGiftRBtn == v) { /**礼包按钮*/
            mWebview.loadUrl(account_gift_url);
        } else if (mHotRBtn == v) {/**热门按钮*/
            mWebview.loadUrl(account_hot_url);
        }

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void setPresenter(FloatContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showWebView(String config) {
        // Success path of the network fetch; the raw response goes to the same parser as a cached
        // config.
        LmGameLogger.d("showWebView："+config);
        getData(config);
    }

    @Override
    public void showToast(String msg) {

    }

    /**
     * 解析悬浮窗页面配置
     * @param result
     */
    private void getData(String result){
        String data = "";
        try {
            // The outer "account" value may be a nested object or a JSON-encoded string, since
            // getString yields its text either way. It must hold the keys "account", "strategy",
            // "gift" and "hot", e.g.
            // {"account":{"account":"a","strategy":"s","gift":"g","hot":"h"}}.
            JSONObject obj = new JSONObject(result);
            data = obj.getString("account");
            JSONObject object = new JSONObject(data);
            account_personal_url = object.getString("account");
            account_strategy_url = object.getString("strategy");
            account_gift_url = object.getString("gift");
            account_hot_url = object.getString("hot");
            webViewUrl = account_personal_url;
            // Loading comes last, so a parse failure never loads a page.
            mWebview.loadUrl(account_personal_url);
        }catch (Exception e){
            // A missing key or malformed text lands here. URLs assigned before the failure keep
            // their new values, and the later ones keep their old values.
            e.printStackTrace();

        }
    }

    /**
     * Page script calls these methods through the "QXSDK" name on a WebView thread, not the UI
     * thread. That is why dialog requests are posted to handler instead of shown directly.
     */
    public class SdkJs{

        public SdkJs(final Activity activity){

        }

        @JavascriptInterface
        public String getUserInfo(){
            // Returns an empty string if building the JSON throws, because msg is assigned only
            // after every put succeeds.
            String msg = "";
            try {

                ApiClient apiClient = ApiClient.getInstance(mActivity);
                JSONObject sendObj = new JSONObject();
                JSONObject userObj = new JSONObject();
                JSONObject fuseChannelObj = new JSONObject();
                JSONObject commonParamsObj = new JSONObject();
                // With no session, user_info stays empty and the other two sections start empty.
                if(CallbackResultService.mSession!=null) {
                    userObj.put("user_id", CallbackResultService.mSession.sessionId);
                    userObj.put("name", CallbackResultService.mSession.userName);
                    userObj.put("phone", CallbackResultService.mSession.mobile);
                    userObj.put("email", CallbackResultService.mSession.email);
                    userObj.put("charge_limit", CallbackResultService.mSession.chargeLimit);
                    userObj.put("real_name_status", CallbackResultService.mSession.realNameStatus);
                    userObj.put("login_real_name_cfg", CallbackResultService.mSession.loginRealNameCfg);
                    userObj.put("charge_limit_view_cfg", CallbackResultService.mSession.chargeLimitViewCfg);
                    userObj.put("age", CallbackResultService.mSession.age);
                    commonParamsObj.put("game_version", PhoneInfoUtil.getPhoneSystem());
                    commonParamsObj.put("platform_version", "2.8");
                    fuseChannelObj.put("game_id", CallbackResultService.mSession.gameId);
                }
                // Both objects are passed to ApiClient before being inserted into sendObj, so
                // anything those calls put into them ends up in the payload under
                // fuse_channel_info and ext_footer.
                apiClient.getWebviewCommonsdkParms(fuseChannelObj);
                apiClient.getCommonsdkParms(commonParamsObj);
                sendObj.put("user_info", userObj);
                sendObj.put("fuse_channel_info", fuseChannelObj);
                sendObj.put("ext_footer", commonParamsObj);
                msg = sendObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // the payload holds the user's details, so only its size is logged
            LmGameLogger.d("android to js func userInfo ===" + msg.length());
           return  msg;
        
         }

        @JavascriptInterface
        public void showloginView(){
            // Only posts code 2; the confirmation dialog is built by the handler.
            Handler h = handler;
            if(h!=null) {
                h.sendEmptyMessage(2);
            }
        }

        @JavascriptInterface
        public void UpdatePassword(String password){
            Session newSession = new Session();
            newSession.password = password;
            if(CallbackResultService.mSession!=null){
                // The new value goes into both password and newPassword of the shared session,
                // which is then persisted through UserDataBase.
                CallbackResultService.mSession.password = password;
                CallbackResultService.mSession.newPassword = password;
            }
            UserDataBase.getInstance(mActivity).update(CallbackResultService.mSession);
        }

        @JavascriptInterface
        public  void UpdateMobile(String mobile){
            Session newSession = new Session();
            newSession.mobile = mobile;
            if(CallbackResultService.mSession==null){
                return;
            }
            // The literal string "false" from the page clears the stored mobile to ""; any other
            // value is stored as given. Nothing changes when no session exists.
            if(mobile.equals("false")){
                CallbackResultService.mSession.mobile ="";
            }else{
                CallbackResultService.mSession.mobile =mobile;
            }

            UserDataBase.getInstance(mActivity).update(CallbackResultService.mSession);
        }

        @JavascriptInterface
        public void updaterealNameStatus(int status){
            Session newSession = new Session();
            newSession.realNameStatus = status;
         // Changes only the in-memory session; unlike the password and mobile handlers, nothing is
         // written to UserDataBase.
         if(CallbackResultService.mSession!=null) {
             CallbackResultService.mSession.realNameStatus = status;
         }
        }

        @JavascriptInterface
        public void updaterealName(String data){
        if (TextUtils.isEmpty(data)){
            return;
        }
            try {
                // data must be JSON with integer "real_name_status" and "age", e.g.
                // {"real_name_status":1,"age":20}. With a session, a missing or non-numeric key
                // throws and skips the game callback. With no session, the callback gets the raw
                // string without any key check.
                JSONObject realNameData =new JSONObject(data);
                if(CallbackResultService.mSession!=null) {
                    CallbackResultService.mSession.realNameStatus = realNameData.getInt("real_name_status");
                    CallbackResultService.mSession.age = realNameData.getInt("age");
                }
                if ( CallbackResultService.commonCallBack!=null){
                    CallbackResultService.commonCallBack.realNameOnFinish(data);
                   }

            }catch (Exception e){
                // malformed data is ignored
            }
        }
        @JavascriptInterface
        public void updateAttentionHavePrizeStatus(int attentionHavePrizeStatus){
            Session newSession = new Session();
            newSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
            // Updates the in-memory session only and is not persisted.
            if(CallbackResultService.mSession!=null) {
                CallbackResultService.mSession.attentionHavePrizeStatus = attentionHavePrizeStatus;
            }

        }

        @JavascriptInterface
        public void updateNotice(boolean status){
            // Both branches pass the received value straight to PhoneInfoUtil.setNoticeState.
            if (status){
                PhoneInfoUtil.setNoticeState(mActivity,true);
            }else{
                PhoneInfoUtil.setNoticeState(mActivity,false);
            }

        }

        @JavascriptInterface
        public void Services(){

            LmGameLogger.d("JavascriptInterface Services");
            // HelpDialog opens only when the init result's help URL splits on "_" into at least
            // two parts, e.g. "a_b"; otherwise the call does nothing visible.
            String[] helpUrl = CallbackResultService.initResult.getHelpUrl().split("_");
            try {
                if(helpUrl.length>1) {
                    new HelpDialog(mActivity).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
            }


        }

        @JavascriptInterface
        public void QunNumber(String msg){
            LmGameLogger.d("JavascriptInterface qqGroup");
            // Copies msg to the system clipboard as plain text and confirms with a toast; any
            // failure shows a generic toast instead.
            try {
                ClipboardManager clipboardManager = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", msg);
                // 将ClipData内容放到系统剪贴板里。
                clipboardManager.setPrimaryClip(mClipData);
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
    } catch (Exception e) {
        e.printStackTrace();
                Toast.makeText(mActivity, "异常", Toast.LENGTH_SHORT).show();
            }


        }

        @JavascriptInterface
        public void PhoneCallTask(String phone){
            // Wraps the number in a code 3 message. The number is used only after the user
            // confirms in the dialog.
            Message msg = Message.obtain();
            msg.obj = phone;
            msg.what = 3;
            Handler h = handler;
            if(h!=null) {
                h.sendMessage(msg);
            }
        }



    }




}
