/*
 * Shows a non-cancelable full-screen alert with a title, a description and one action button, all
 * resolved by resource name in the host package. getAndShow builds it, sets its window attributes
 * and shows it; onCreate then inflates lmsdk_tips and fills the texts. Pressing the action button
 * calls the ActionListener with this dialog and then dismisses it.
 */
package cn.lm.sdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class TipsDialog extends AlertDialog implements View.OnClickListener {

    private TextView tv_title;
    private Button btn_settings;
    private TextView tv_desc;

    private ActionListener actionListener;
    private Activity context;
    private String title;
    private String desc;
    private String actionName;

    protected TipsDialog(Activity context, String title, String desc, String actionName, ActionListener actionListener) {
        // The style, layout and view ids are looked up by name at runtime, so they must exist in
        // the host app's resources.
        super(context, context.getResources().getIdentifier("lmDialog", "style", context.getPackageName()));
        this.title = title;
        this.desc = desc;
        this.actionName = actionName;
        this.context = context;
        this.actionListener = actionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the stored activity for the package name, so this must run on first show, before
        // onStop or detach clear it.
        setContentView(this.getContext().getResources().getIdentifier("lmsdk_tips", "layout", context.getPackageName()));
        this.initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the activity reference once the dialog leaves the window.
        context = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        context = null;
    }

    private void initView() {
        tv_title = this.findViewById(this.getContext().getResources().getIdentifier("tvTitle", "id", this.getContext().getPackageName()));
        tv_desc = this.findViewById(this.getContext().getResources().getIdentifier("tvDesc", "id", this.getContext().getPackageName()));
        btn_settings = this.findViewById(this.getContext().getResources().getIdentifier("btn_action", "id", this.getContext().getPackageName()));
        btn_settings.setOnClickListener(this);
        // Null or empty strings leave the layout's default text in place.
        if (!TextUtils.isEmpty(title)) tv_title.setText(title);
        if (!TextUtils.isEmpty(desc)) tv_desc.setText(desc);
        if (!TextUtils.isEmpty(actionName)) btn_settings.setText(actionName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == this.getContext().getResources().getIdentifier("btn_action", "id", this.getContext().getPackageName())) {
            // The listener sees the dialog still showing; dismissal follows whether or not a
            // listener is set.
            if (actionListener != null) actionListener.onClick(this);
            dismiss();
        }
    }

    public interface ActionListener {
        public void onClick(Dialog dialog);
    }


    public static AlertDialog getAndShow(Activity context, String title, String desc, String actionName, ActionListener actionListener) {
        AlertDialog dialog = new TipsDialog(context, title, desc, actionName, actionListener);
        // Replaces the window attributes with centered, match-parent ones before the dialog is
        // shown.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        // Back presses and outside touches do not close it; only the action button dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }


}
