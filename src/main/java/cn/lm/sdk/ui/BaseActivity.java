/*
 * Activity base offering a toast helper that forwards the message to ToastUitl together with this
 * Activity.
 */
package cn.lm.sdk.ui;

import android.app.Activity;

import cn.lm.sdk.util.ToastUitl;

/**
 * Base Activity of the SDK's screens.
 */
public class BaseActivity extends Activity {

    protected void toast(String message) {
        ToastUitl.ToastMessage(this, message);
    }
}
