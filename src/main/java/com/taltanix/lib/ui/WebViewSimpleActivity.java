/*
 * Hosts a single web page in an AgentWeb view with a small title bar, driven entirely by Intent
 * extras for URL, title, orientation and whether to expose a JavaScript bridge. onCreate looks up
 * the views by resource name, builds AgentWeb with the client, chrome client and settings defined
 * below, then loads the URL. The back arrow and divider show only after navigation leaves the
 * start URL. Pause, resume, destroy and key events are passed on to AgentWeb, so mAgentWeb has to
 * be set before any of them run. Subclasses supply the JavaScript bridge object through
 * getJavascriptInterface.
 */
package com.taltanix.lib.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanix.lib.device.ActivityRotationController;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

public class WebViewSimpleActivity extends Activity {
    /**
     * Intent extra keys; all four are read as strings.
     */
    public static final String WEB_TITLE = "title";
    public static final String WEB_URL = "url";
    public static final String WEB_ENABLE_JS = "enableJS";
    public static final String WEB_ORIENTATION = "orientation";
    private View mLineView;
    private TextView mTitleTextView;
    private ImageView mBackImageView;
    /**
     * Assigned at the end of onCreate and used by every lifecycle and key handler afterwards.
     */
    protected AgentWeb mAgentWeb;

    @Override
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("activity_webview", "layout", getPackageName()));
        LinearLayout mContainerView = findViewById(getResources().getIdentifier("container", "id", getPackageName()));
        mTitleTextView = findViewById(getResources().getIdentifier("toolbar_title", "id", getPackageName()));
        mBackImageView = findViewById(getResources().getIdentifier("iv_back", "id", getPackageName()));
        mLineView = findViewById(getResources().getIdentifier("view_line", "id", getPackageName()));
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // back() returns false once the web history is empty, and then the arrow closes
                // the screen instead.
                if (!mAgentWeb.back()) {
                    getActivity().finish();
                }
            }
        });
        findViewById(getResources().getIdentifier("iv_finish", "id", getPackageName()))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
        findViewById(getResources().getIdentifier("iv_more", "id", getPackageName())).setVisibility(View.GONE);
        // Starts hidden because the first page is the start URL; onPageStarted shows it again when
        // another page loads.
        pageNavigator(View.GONE);
        Intent intent = getIntent();
        String titleStr = intent.getStringExtra(WEB_TITLE);
        if (!TextUtils.isEmpty(titleStr)) {
            mTitleTextView.setText(titleStr);
            // Clearing the reference keeps onReceivedTitle from replacing a title passed in by the
            // caller.
            mTitleTextView = null;
        }
        String orientationStr = intent.getStringExtra(WEB_ORIENTATION);
        // Only the exact value "landscape" changes orientation, and only when the activity is not
        // already landscape.
        if (!TextUtils.isEmpty(orientationStr) && orientationStr.equals("landscape")) {
            ActivityRotationController controller = new ActivityRotationController(this);
            if (controller.getActivityOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                controller.setActivityOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        AgentWeb.CommonBuilder commonBuilder = AgentWeb.with(this)
                .setAgentWebParent(mContainerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator();
        commonBuilder.setAgentWebWebSettings(getSettings());
        commonBuilder.setWebChromeClient(mWebChromeClient);
        commonBuilder.setWebViewClient(mWebViewClient);
        commonBuilder.setMainFrameErrorView(getResources()
                .getIdentifier("agentweb_error_page", "layout", getPackageName()), -1);
        commonBuilder.setSecurityType(AgentWeb.SecurityType.STRICT_CHECK);
        commonBuilder.useMiddlewareWebChrome(getMiddlewareWebChrome());//设置WebChromeClient中间件，
        // 支持多个WebChromeClient，及优先级，如果中间件里面社会了 WebChromeClient ，优先处理自己的
        commonBuilder.setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK);// 打开其他页面时，弹窗质询用户前往其他应用 AlertDialog ， ASK ， DISALLOW。
        commonBuilder.interceptUnkownUrl();
        AgentWeb.PreAgentWeb preAgentWeb = commonBuilder.createAgentWeb();
        preAgentWeb.ready();
        mAgentWeb = preAgentWeb.go(getUrl());
        // The bridge is added only when the extra is non-empty, and pages reach it under the name
        // "NativeCall".
        if (!TextUtils.isEmpty(intent.getStringExtra(WEB_ENABLE_JS))) // 注入js代码使web端可以调用
            getWebView().addJavascriptInterface(getJavascriptInterface(), "NativeCall");
    }

    /**
     * Built by a field initializer, so it already exists when onCreate hands it to the builder.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Exact string comparison with the launch URL, so a redirect of the start page also
            // counts as another page and shows the back arrow.
            if (url.equals(getUrl())) pageNavigator(View.GONE);
            else pageNavigator(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    };

    private MiddlewareWebChromeBase getMiddlewareWebChrome() {
        return new MiddlewareWebChromeBase() {};
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mTitleTextView != null) {
                // Keeps titles up to 10 characters; a 14-character title becomes its first 10
                // characters plus "...", 13 in all.
                String newTitle = title.length() > 10 ? title.substring(0, 10).concat("...") : title;
                mTitleTextView.setText(newTitle);
            }
        }
    };

    /**
     * Returns null here; subclasses override it to return the bridge object.
     */
    protected Object getJavascriptInterface() {
        return null;
    }

    /**
     * Valid only after onCreate has created mAgentWeb.
     */
    protected WebView getWebView() {
        return mAgentWeb.getWebCreator().getWebView();
    }

    private String getUrl() {
        return getIntent().getStringExtra(WEB_URL);
    }

    /**
     * Controls the back arrow and divider together; the close button is not affected.
     */
    private void pageNavigator(int visibility) {
        mBackImageView.setVisibility(visibility);
        mLineView.setVisibility(visibility);
    }

    public IAgentWebSettings getSettings() {
        return new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }// 绑定AgentWeb 用于与AgentWeb 的配合使用，如重定向，文件下载等功能。

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                // The existing user agent is read first so the ";LKCZ/Android" suffix is appended
                // to it rather than replacing it.
                WebSettings mWebSettings = webView.getSettings();
                String ua = mWebSettings.getUserAgentString();
                mWebSettings.setJavaScriptEnabled(true);
                mWebSettings.setDomStorageEnabled(true);
                mWebSettings.setUserAgentString(ua + ";LKCZ/Android");
                mWebSettings.setAllowFileAccess(true);
                mWebSettings.setBuiltInZoomControls(true);
                mWebSettings.setSupportMultipleWindows(true);
                mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebSettings.setGeolocationEnabled(true);//定位
                mWebSettings.setUseWideViewPort(true);
                mWebSettings.setLoadWithOverviewMode(false);
                mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                // setMixedContentMode exists only from Lollipop; on these devices HTTP resources
                // inside HTTPS pages are blocked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                return this;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example to go back in web history, and only keys it
        // doesn't handle reach the activity.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // AgentWeb is torn down after the activity's own destroy, the reverse of pause and resume,
        // which notify the web view before super.
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    /**
     * Lets the anonymous listeners in onCreate refer to the activity, since this inside them means
     * the listener.
     */
    Activity getActivity() {
        return this;
    }
}
