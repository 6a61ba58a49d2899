/*
 * Web view screen opened by JsToJava.openWebUrl; each call supplies a new AppJsInterface, bound to
 * this activity, as the page's script interface.
 */
package com.taltanix.lib;

import android.app.Activity;

import com.taltanix.lib.ui.WebViewSimpleActivity;

public class WebViewActivity extends WebViewSimpleActivity {
    @Override
    protected Object getJavascriptInterface() {
        return new AppJsInterface(this);
    }

    public final class AppJsInterface {
        private Activity activity;

        public AppJsInterface(Activity activity) {
            this.activity = activity;
        }
    }
}
