/*
 * WebView that draws its own loading bar and reports page titles. Both constructors add a
 * horizontal ProgressBar as a child at the top, install the two inner clients and send downloads
 * to an external ACTION_VIEW activity; they differ only in bar height, 6 raw pixels versus 6 dp.
 * The chrome client feeds progress into setProgressBarProgress and titles into setTitle(String),
 * which writes to a TextView the caller supplies with setTitle(TextView). The web client sends
 * every URL load through overrideUrlLoading, and onScrollChanged moves the bar with the scroll
 * offset so it stays at the visible top.
 */
package cn.lm.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lm.sdk.util.DimensionUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

public class ProgressWebView extends WebView {

    /**
     * Created in both constructors, so it is never null once the view is constructed.
     */
    public ProgressBar progressbar;
    /**
     * Null until setTitle(TextView) is called; while null, titles are only logged.
     */
    private TextView titleTextView;
    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressbar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
        // WebView extends AbsoluteLayout, so these params place the bar at x 0, y 0 across the
        // full width.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6, 0, 0));
        addView(progressbar);
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        // Downloads are handed to an external ACTION_VIEW activity. A URL that no activity handles
        // is dropped.
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public ProgressWebView(Context context) {
        super(context);
        progressbar = new ProgressBar(context, null,android.R.attr.progressBarStyleHorizontal);
        // Height here goes through DimensionUtil.dip2px, unlike the other constructor's raw 6.
        progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dip2px(context, 6), 0, 0));
        addView(progressbar);
        setWebViewClient(new MyWebViewClient());
        setWebChromeClient(new MyWebChromeClient());
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A later progress update below 100 can show the bar again after this hides it.
     */
    public void setProgressBarVisible(boolean visible) {
        if(progressbar != null){
            if(visible){
                progressbar.setVisibility(View.VISIBLE);
            }else{
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return overrideUrlLoading(view,url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            LmGameLogger.d("ProgressWebView","doUpdateVisitedHistory url=" + url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    /**
     * Returns true once it has loaded the URL itself, else false so the WebView handles the
     * navigation. Exceptions are only printed.
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        try {
            final WebView.HitTestResult hitTestResult = view.getHitTestResult();
            // Only when there is back history and a hit test result does it load the URL itself
            // and return true; the first navigation of a fresh view is left to the WebView.
            if (view.canGoBack() && hitTestResult != null) {
                LmGameLogger.d( "ProgressWebView","shouldOverrideUrlLoading url=" + url);
                view.loadUrl(url);
                return true;
            } else {
                LmGameLogger.d("!view.canGoBack()");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgressBarProgress(newProgress);
            super.onProgressChanged(view,newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Uses view.getTitle() rather than the title argument.
            setTitle(view.getTitle());
        }
    }

    /*
    进度条
     */
    public void setProgressBarProgress(int newProgress) {
        LmGameLogger.d(" onProgressChanged  + newProgress" + newProgress);
        // 100 hides the bar; any lower value shows it again if hidden, so each new page load
        // brings it back.
        if (newProgress == 100) {
            progressbar.setVisibility(GONE);
        } else {
            if (progressbar.getVisibility() == GONE)
                progressbar.setVisibility(VISIBLE);
            progressbar.setProgress(newProgress);
        }
    }

    public void setTitle(String title){
        LmGameLogger.d("webview title:"+title);
        if (titleTextView!=null&&!TextUtils.isEmpty(title)){
            // Titles over 10 characters are cut: a 12-character title keeps its first 10
            // characters plus "...".
            if (title.length()>10){
                title=title.substring(0,10)+"...";
            }
            titleTextView.setText(title);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Keeps the bar's x and y equal to the scroll offset so it stays at the top of the visible
        // area instead of scrolling away.
        LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressbar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setTitle(TextView textView){
        this.titleTextView = textView;
    }
}
