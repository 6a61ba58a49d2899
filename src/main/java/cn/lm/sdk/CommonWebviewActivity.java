/*
 * Shows one full-screen WebView with JavaScript on and loads the URL from the "webview_url" extra.
 * The back key steps through page history before closing, and the view is destroyed before the
 * Activity finishes.
 */
package cn.lm.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 通用网页界面（协议、隐私政策、公告），extra "webview_url" 为要打开的地址
 */
public class CommonWebviewActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this view instead of handing
        // them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("webview_url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
