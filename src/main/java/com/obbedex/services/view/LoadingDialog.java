/*
 * Non-cancelable dialog showing a plain text message. It is created and shown through the static
 * show, which returns it so the caller can dismiss it later.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

/**
 * 登录中的提示
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Activity activity, String message) {
        super(activity);
        TextView text = new TextView(activity);
        // Converts 24 dp to pixels; for example, 72 px at density 3.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(message);
        setContentView(text);
        setCancelable(false);
    }

    public static LoadingDialog show(Activity activity, String message) {
        LoadingDialog dialog = new LoadingDialog(activity, message);
        dialog.show();
        return dialog;
    }
}
