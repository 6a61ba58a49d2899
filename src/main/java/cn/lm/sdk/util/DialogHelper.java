/*
 * Builds and shows dialogs. Two public wrappers preset TipsDialog's one-button and click flags and
 * pass through to a private builder that fills in the texts and shows the dialog. showProgress
 * creates a MyProgressDialog whose animation starts after show and stops whenever the dialog is
 * dismissed.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.lm.sdk.ui.TipsDialog;

public class DialogHelper {


    private static TipsDialog showTips(final Activity activity, boolean oneBtn, boolean clickOk, String title,
                                       String content, String nameOk, String nameNO) {
        // Only a non-null activity that is not finishing gets a configured, shown dialog;
        // otherwise a bare, unshown TipsDialog is returned so callers still receive an object,
        // built with a null activity if none was given.
        if (activity != null && !activity.isFinishing()) {
            TipsDialog dialog = new TipsDialog(activity, oneBtn, clickOk);
            dialog.setTitleText(title);
            dialog.setContentText(content);
            dialog.setActionText(nameOk);
            dialog.setCancelText(nameNO);
            dialog.show();
            return dialog;
        } else {
            return new TipsDialog(activity, oneBtn, clickOk);
        }
    }

    public static TipsDialog showTipsOnlyNoClose(final Activity activity, String title,
                                                 String content, String nameOk, String nameNO) {
        // Two-button form: oneBtn false, clickOk true.
        return showTips(activity, false, true, title, content, nameOk, nameNO);
    }

    public static TipsDialog showTipsOnlyNoCancel(final Activity activity, String title,
                                                  String content, String nameOk) {
        // One-button form: oneBtn true, clickOk false, with an empty cancel text.
        return showTips(activity, true, false, title, content, nameOk, "");
    }

    public static Dialog showProgress(final Context context, String content, boolean isCancelable) {
        final MyProgressDialog progressDialog = new MyProgressDialog(context);
        progressDialog.setMessage(content);
        progressDialog.setCancelable(isCancelable);
        // Touches outside never dismiss it; the back key cancels only when isCancelable is true.
        progressDialog.setCanceledOnTouchOutside(false);
        // A dismiss listener fires for both cancel and dismiss(), so the animation stops however
        // the dialog closes.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                progressDialog.stopAnimation();
            }
        });
        progressDialog.show();
        // The animation starts only after show.
        progressDialog.startAnimation();
        return progressDialog;
    }

}
