/*
 * Shows a payment page inside a WebView and reports the outcome to
 * CallbackResultService.chargeCallBack. startChargeActivity passes a PayInfo, from which onCreate
 * takes the page URL, both order ids and the order-query URL; it then builds the view, configures
 * the WebView and loads the page. The WebViewClient hands wallet-app links to external apps. A
 * JavaScript bridge named "webView" lets the page close the screen, record that pay was clicked,
 * reopen an unsupported link or open the help dialog. On destroy, a recorded pay click triggers a
 * delayed order-status query whose result goes to the callback; without one, failure is reported
 * at once.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lm.sdk.apiAndCallback.Constants;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.entry.PayInfo;
import cn.lm.sdk.ui.BaseActivity;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.weight.CircleWebView;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.bean.OrderStatus;
import fusion.lm.communal.urlRequest.PolymerApiUtil;
import fusion.lm.means.module.CommonInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends BaseActivity{

    private  String url;
    private  String naf_orderId;
    private  String cp_orderId;
    /**
     * Last URL whose scheme the WebView could not load; openOther hands it to an external app, and
     * an empty value means there is nothing to retry.
     */
    private String unKnownUrl="";
    /**
     * Static so the static query method can still read it after the activity is gone; each
     * onCreate overwrites it.
     */
    private static  String basic_url_order_query;
    /**
     * Main-looper handler used only to delay the order query; the network call itself runs on
     * ThreadManager.
     */
    private static Handler mHandler = new android.os.Handler(Looper.getMainLooper());
    /**
     * Set by the page through payClick; onDestroy uses it to decide between querying the order and
     * reporting failure immediately.
     */
    private boolean  hasClickPay=false;
    private CircleWebView webview;
    private Activity activity;
    private ImageView button_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime, so lmsdk_charge_cut,
        // fusion_lm_webview and fusion_img_btn_close must exist in the host package's resources.
        setContentView(getResources().getIdentifier("lmsdk_charge_cut", "layout", getPackageName()));
        activity=this;
        Intent intent=getIntent();
        if(intent==null){
            ToastUitl.ToastMessage(activity,"获取参数错误！");
            return;
        }
        // Read from the "params" extra that startChargeActivity puts in as a Parcelable.
        PayInfo payInfo=intent.getParcelableExtra("params");
        url=payInfo.getPayUrl();
        naf_orderId=payInfo.getOrder_id();
        cp_orderId=payInfo.getCallbackInfo();
        basic_url_order_query=payInfo.getPayOrderQuery();
        // initView must run first because initSettings and loadPayPage both use the webview field
        // it assigns.
        initView();
        initSettings();
        loadPayPage();
        // Touches outside the window do not close the screen, so only the close button, back, or
        // the page itself can end it.
        this.setFinishOnTouchOutside(false);
    }

    private void loadPayPage() {
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only the unsupported-scheme error is handled. The failing URL is kept for
                // openOther and a fallback page is loaded, with type=alipay appended when the URL
                // starts with alipay.
                if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    unKnownUrl=failingUrl;
                    StringBuilder urlStr=new StringBuilder("https://sdk.example/v1/alipay404?");
                    if(failingUrl.startsWith("alipay")) {
                      urlStr.append("type=alipay");
                    }
                    view.loadUrl(urlStr.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // WeChat pay links are sent to an external app. If no activity can handle the
                // intent, an install prompt is shown; any other failure shows a generic error. The
                // activity finishes in both failure cases.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")) {
                            toast("微信未安装或者版本太低.");
                            finish();
                            return true;
                        }
                        toast("支付异常");
                        finish();
                    }
                    return true;
                }
                // Alipay-style links are also opened externally, and a failure offers the download
                // dialog. Returning true stops the WebView from loading these URLs itself, while
                // false lets ordinary pages load normally.
                if (parseScheme(url)) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        PaymentActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        goDownloadAlipay();
                    }
                    return true;
                }
                return false;
            }


        });
//设置webview加载的属性
        Map<String, String> map = new HashMap<>();
        map.put("User-Agent", "Android");
        // On Android 4.4.3 and 4.4.4, the page is reached through a script that redirects from the
        // game-center base URL. On other versions, loadUrl is used and the same base URL is sent
        // as the Referer header.
        if (Build.VERSION.RELEASE.equals("4.4.3") || Build.VERSION.RELEASE.equals("4.4.4")) {
            webview.loadDataWithBaseURL(Constants.BASIC_GAMECENTER_URL, "<script>window.location.href=\""+url+"\";</script>", "text/html", "utf-8", null);
        } else {
            map.put("Referer", Constants.BASIC_GAMECENTER_URL);
            webview.loadUrl(url, map);
        }
// 设置支付时候打开的弹窗等
        webview.setWebChromeClient(new WebChromeClient() {
            // Both overrides only defer to the default behaviour; installing a WebChromeClient is
            // what routes page alerts and progress through this client.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    /**
     * Dialog with two bottom actions: the first listener only dismisses, and the second opens the
     * download page in an external viewer and then dismisses.
     */
    void goDownloadAlipay() {
        final BaseHintDialog dialog=new BaseHintDialog(PaymentActivity.this);
        dialog.setTitle("提示");
        dialog.setContent("未检测到支付宝客户端，请安装后重试。");
        dialog.showBottomAction();
        dialog.setBottomActionClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("https://d.alipay.com");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                        dialog.dismiss();
                    }
                }
        );
        dialog.show();
    }
    /**
     * 判断是否为scheme方式
     */
    public boolean parseScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        }
        if (Build.VERSION.SDK_INT > 23) {
            if (url.contains("platformapi") && url.contains("startapp")) {
                return true;
            }
        }
        return false;
    }


    private void initSettings() {
        // In landscape the WebView is narrowed to 80% of the screen width; for example, a 2400 px
        // screen gives 1920 px. The cast requires the WebView's layout params to be FrameLayout
        // params.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
// 横屏
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webview.getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            layoutParams.width = (int) (dm.widthPixels * 0.8);
            webview.setLayoutParams(layoutParams);
        }
        WebSettings webSettings = webview.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            // Mixed content mode only exists from API 21, hence the version guard.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes page loads go to the network rather than the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
////设置文字编码
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        DaqianCutJS daqianCutJS = new DaqianCutJS(this);
        // Exposes DaqianCutJS to page scripts as window.webView. Only its @JavascriptInterface
        // methods are callable, and WebView invokes them on a background thread rather than the UI
        // thread.
        webview.addJavascriptInterface(daqianCutJS, "webView");
    }

    private void initView() {
        webview = findViewById(getResources().getIdentifier("fusion_lm_webview", "id", getPackageName()));
        button_close = findViewById(getResources().getIdentifier("fusion_img_btn_close", "id", getPackageName()));
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 is set before finishing; the charge callback is still decided
                // later in onDestroy.
                setResult(1);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        doFinish();
    }

    private void doFinish() {
        // Back first walks the WebView history, so the activity closes only from the first page.
        if (webview != null && webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every exit path reaches this decision. After a pay click, the real order status is
        // queried. Without one, code 1 and a failure message go straight to the callback.
        if(hasClickPay){
            query(naf_orderId,cp_orderId);
        }else{
            if(CallbackResultService.chargeCallBack!=null){
                CallbackResultService.chargeCallBack.callback(1,"支付失败");
            }
        }
        if (webview != null) {
            // The WebView can be destroyed here because query relies only on the passed order ids
            // and static fields, not on this activity.
            webview.destroy();
        }
    }


    private static void query(String naf_orderId,String cp_orderId) {
        // Waits 5000 ms on the main looper, then runs the network request on the ThreadManager
        // pool, so the callback is invoked off the main thread. The order ids are passed as
        // parameters, so the runnables hold no reference to the finished activity.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params=new HashMap<>();
                        params.put("order_id",naf_orderId);
                        params.put("cp_order_id",cp_orderId);
                        // Posts order_id and cp_order_id to the stored query URL, along with the
                        // channel name and the "2.8" argument, and parses the reply into
                        // OrderStatus.
                        OrderStatus orderStatus = PolymerApiUtil.postNafCommonApi(CallbackResultService.channelName,"2.8", basic_url_order_query,params, OrderStatus.class);
                        orderStatus.toString();
                        try{
                            // The result JSON always carries orderId. On success, ext, amount,
                            // type, equal_date and money are added and code 0 is reported;
                            // otherwise only ext is added and code 1 is reported.
                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("orderId",cp_orderId);
                            if(orderStatus.isStauts()){
                                jsonObject.put("ext","支付成功");
                                jsonObject.put("amount",orderStatus.getAmount());
                                jsonObject.put("type",orderStatus.gettype());
                                jsonObject.put("equal_date",orderStatus.getEqual_date());
                                jsonObject.put("money",orderStatus.getMoney());
                                if(CallbackResultService.chargeCallBack!=null){
                                    CallbackResultService.chargeCallBack.callback(0,jsonObject.toString());
                                }
                            }else{
                                jsonObject.put("ext","支付失败");
                                if( CallbackResultService.chargeCallBack!=null) {
                                    CallbackResultService.chargeCallBack.callback(1,jsonObject.toString());
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        },5 * 1000);
    }
    /**
     * Bridge called from page scripts. Work that shows dialogs or toasts is posted back with
     * runOnUiThread, because these methods are not called on the UI thread.
     */
    public class DaqianCutJS {
        private Activity mContext;
        public  DaqianCutJS(Activity context){
            mContext=context;
        }
        @JavascriptInterface
        public void PayConfirm() {
            // Closing from the page still passes through onDestroy, so the reported result depends
            // on whether payClick came first.
            mContext.finish();
        }
        @JavascriptInterface
        public void payClick() {
            // Its only effect is to switch onDestroy from reporting failure to querying the order.
            hasClickPay=true;
        }
        @JavascriptInterface
        public void anLog(String str) {
        }
        @JavascriptInterface
        public void openOther() {
            // Does nothing unless onReceivedError has stored a URL. If no app can open the URL,
            // the download dialog is shown on the UI thread.
            if (TextUtils.isEmpty(unKnownUrl)) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(unKnownUrl));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        goDownloadAlipay();
                    }
                });
            }
        }
        @JavascriptInterface
        public void Services() {
            InitResult initResult=CallbackResultService.initResult;
            if(initResult==null){
                return;
            }
            // The help URL is split on underscores, and the dialog opens only when there are at
            // least two parts; for example, "a_b" shows it and "ab" does nothing.
            final String[] start = initResult.getHelpUrl().split("_");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (start.length > 1) {
                            HelpDialog h = new HelpDialog(activity);
                            h.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(activity, "异常", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
    /**
     * Entry point: packs the PayInfo as the "params" extra that onCreate reads back.
     */
    public static void startChargeActivity(Context context, PayInfo info) {
        Intent intent = new Intent(context, PaymentActivity.class);
        intent.putExtra("params", info);
        context.startActivity(intent);
    }
    public static void setICommonInterface(CommonInterface commonInterface) {
    }
}
