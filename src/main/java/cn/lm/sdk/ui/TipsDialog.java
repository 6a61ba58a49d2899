/*
 * Confirmation dialog built from resources looked up by name through ResIdManger, with a title,
 * content, an action button and an optional close X and cancel button. Each button first cancels
 * the dialog if it is showing and then calls its own listener if one is set. Outside touches and
 * the back key don't close it. The text setters ignore empty input and keep the layout's default
 * text.
 */
package cn.lm.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.lm.sdk.util.ResIdManger;

public class TipsDialog extends Dialog {

    private TextView title;
    private TextView content;
    private TextView action;
    private ImageView close;
    private TextView cancel;
    private TipsActionListener actionListener;
    private TipsCloseListener closeListener;
    private TipsCancelListener cancelListener;

    public interface TipsActionListener {
        void onConfirm();
    }
    public interface TipsCancelListener {
        void onCancel();
    }

    public interface TipsCloseListener {
        void onClose();
    }

    /**
     * Boolean arguments are unboxed, so null throws NullPointerException; false hides the close X,
     * or the cancel button together with its divider line.
     */
    public TipsDialog(@NonNull Context context, Boolean isShowX, Boolean isShowCancel) {
        super(context, ResIdManger.getResId(context,"style","lmDialog"));
        this.setCanceledOnTouchOutside(false);
        // Window features have to be requested before content is set, hence before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(ResIdManger.getResId(context,"layout","lmsdk_dialog_tips"), null);
        setContentView(view);

        close = view.findViewById(ResIdManger.getResId(context,"id","lmsdk_dialog_close"));
        title = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_title"));
        content = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_content"));
        TextView content1 = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_content1"));
        TextView content2 = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_content2"));
        action = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_action"));
        ImageView line = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_action_line"));
        cancel = view.findViewById(ResIdManger.getResId(context,"id","pb_dialog_cancel"));

        if(!isShowX){
            close.setVisibility(View.GONE);
        }
        if(!isShowCancel){
            cancel.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // cancel() dismisses the dialog and also fires any platform OnCancelListener;
                    // the close listener runs after it returns.
                    cancel();
                }
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (actionListener != null) {
                    actionListener.onConfirm();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    cancel();
                }
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

    }

    public void setCancelText(String text) {
        if (!TextUtils.isEmpty(text)) {
            cancel.setText(text);
        }
    }

    public void setActionText(String text) {
        if (!TextUtils.isEmpty(text)) {
            action.setText(text);
        }
    }

    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            title.setText(text);
        }
    }

    public void setContentText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // HTML is reduced to plain text and trimmed: "<b>Hi</b> " becomes "Hi", and the bold
            // is lost.
            text = Html.fromHtml(text).toString().trim();
            content.setText(text);
        }
    }

    /**
     * Each button holds one listener; a later set replaces the earlier one.
     */
    public void setOnConfirmListener(TipsActionListener confirmListener) {
        this.actionListener = confirmListener;
    }
    public void setOnCloseListener(TipsCloseListener closeListener) {
        this.closeListener = closeListener;
    }
    /**
     * Overloads Dialog.setOnCancelListener with a different type; it sets only the cancel-button
     * callback, not the platform listener.
     */
    public void setOnCancelListener(TipsCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key down event so the dialog can't be cancelled with back; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
