/*
 * Hint dialog whose style, layout and view ids are all resolved by name at runtime through
 * getIdentifier. The constructor calls init, which binds the views, hides the close button, turns
 * off cancel on outside touch and swallows the back key, so the dialog closes only via dismiss,
 * usually from a caller's click listener. Callers set the texts and listeners, and
 * showBottomAction swaps the single action for the left/right pair.
 */
package cn.lm.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 通用提示Dialog
 *
 */

public class BaseHintDialog extends Dialog {

    public TextView tvTitleView, tvContentView, tvActionView;
    public TextView bottomLeftView;
    public TextView bottomRightView;
    private ImageView closeView;
    private LinearLayout llActionView;

    @SuppressLint("WrongConstant")
    public BaseHintDialog(@NonNull Context context) {
        super(context,context.getResources().getIdentifier("lm_gift_dialog", "style", context.getPackageName()));
        init(context);
    }

    public void init(Context context){
        // The layout must be set before the lookups below, or each findViewById returns null.
        setContentView(context.getResources().getIdentifier("lmsdk_base_dialog", "layout", context.getPackageName()));
        tvTitleView = findViewById(context.getResources().getIdentifier("tv_title", "id", this.getContext().getPackageName()));
        tvContentView = findViewById(context.getResources().getIdentifier("tv_content", "id", this.getContext().getPackageName()));
        tvActionView = findViewById(context.getResources().getIdentifier("tv_action", "id", this.getContext().getPackageName()));
        closeView = findViewById(context.getResources().getIdentifier("iv_close", "id", this.getContext().getPackageName()));

        llActionView = findViewById(context.getResources().getIdentifier("ll_action", "id", this.getContext().getPackageName()));
        bottomLeftView = findViewById(context.getResources().getIdentifier("tv_left", "id", this.getContext().getPackageName()));
        bottomRightView = findViewById(context.getResources().getIdentifier("tv_right", "id", this.getContext().getPackageName()));

        // Starts hidden; if it is shown, its click listener dismisses the dialog.
        closeView.setVisibility(View.GONE);

        setCanceledOnTouchOutside(false);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key, on both down and up, keeps it from cancelling
                // the dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitle(String title) {
        tvTitleView.setText(title);
    }

    public void setContent(String content) {
        tvContentView.setText(content);
    }

    public void setAction(String action) {
        tvActionView.setText(action);
    }

    public void setAction(String action,String action2){
        // The left and right texts only show once showBottomAction has run.
        bottomLeftView.setText(action);
        bottomRightView.setText(action2);
    }

    public void showBottomAction(){
        // One-way switch: nothing here brings the single action back.
        tvActionView.setVisibility(View.GONE);
        llActionView.setVisibility(View.VISIBLE);
    }

    public void setActionClick(View.OnClickListener listener) {
        // The listener is only attached; the dialog is not dismissed on click unless the listener
        // does it.
        tvActionView.setOnClickListener(listener);
    }

    public void setBottomActionClick(View.OnClickListener listener1,View.OnClickListener listener2){
        bottomLeftView.setOnClickListener(listener1);
        bottomRightView.setOnClickListener(listener2);
    }
}
