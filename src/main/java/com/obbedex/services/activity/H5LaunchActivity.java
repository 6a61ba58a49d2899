/*
 * Shows the page at the intent's "url" in a script-enabled WebView and checks each navigation for
 * a verify_result query parameter, handing that value to WebVerifyHelper. The "cancelable" extra,
 * which defaults to true, decides whether the back key may close the page.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obbedex.services.view.webview.WebVerifyHelper;

/**
 * 网页验证页: 页面跳转到带 verify_result 参数的地址时结束并交回结果
 */
public class H5LaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String result = Uri.parse(url).getQueryParameter("verify_result");
                if (result == null) {
                    // Returning false lets the WebView load URLs that lack the parameter itself.
                    return false;
                }
                WebVerifyHelper.deliver(result);
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("cancelable", true)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs on every destroy, whether or not a result was already handed over.
        WebVerifyHelper.deliver(null);
        super.onDestroy();
    }
}
