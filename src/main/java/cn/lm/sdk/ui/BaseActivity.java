package cn.lm.sdk.ui;

import android.app.Activity;

/**
 * SDK 界面的基类 Activity
 */
public class BaseActivity extends Activity {
}
