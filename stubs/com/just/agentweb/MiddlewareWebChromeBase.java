/*
 * Stand-in for AgentWeb's MiddlewareWebChromeBase (see AgentWeb): a WebChromeClient placed in front of the
 * app's one; what it does not handle itself goes on to that one.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class MiddlewareWebChromeBase extends WebChromeClient {

    WebChromeClient next;

    /**
     * Only progress and title go on to the next client in this stub; other callbacks stop here,
     * unlike AgentWeb's middleware, which passes every callback on.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        next.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        next.onReceivedTitle(view, title);
    }
}
