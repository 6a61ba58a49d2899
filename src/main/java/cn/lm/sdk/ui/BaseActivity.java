package cn.lm.sdk.ui;

import android.app.Activity;

import cn.lm.sdk.util.ToastUitl;

/**
 * SDK 界面的基类 Activity
 */
public class BaseActivity extends Activity {

    protected void toast(String message) {
        ToastUitl.ToastMessage(this, message);
    }
}
