/*
 * Hosts a WarningFragment built from the "warning_content" message and "need_logout" flag that
 * showWarning sets; need_logout defaults to false when absent.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obbedex.services.timelimit.WarningFragment;

/**
 * 防沉迷提示页
 */
public class MultiLaunchActivity extends LoginHostActivity {

    public static void showWarning(Activity activity, String msg, boolean isExit) {
        Intent intent = new Intent(activity, MultiLaunchActivity.class);
        intent.putExtra("warning_content", msg);
        intent.putExtra("need_logout", isExit);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first creation adds the fragment; after recreation the fragment manager already
        // holds it.
        if (savedInstanceState == null) {
            showFragment(WarningFragment.newInstance(getIntent().getStringExtra("warning_content"),
                    getIntent().getBooleanExtra("need_logout", false)), false, "WarningFragment");
        }
    }
}
