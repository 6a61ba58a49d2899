/*
 * Loading dialog built from SDK layout resources. Its image spins after startAnimation and stops
 * after stopAnimation, and the message is set separately.
 */
package cn.lm.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * 加载中对话框：旋转图标 + 文字
 */
public class MyProgressDialog extends Dialog {

    private View mImage;
    private TextView mMessage;

    public MyProgressDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "lmDialog"));
        setContentView(ResourceUtil.getLayoutId(context, "lmsdk_progress_dialog"));
        mImage = findViewById(ResourceUtil.getId(context, "lmsdk_progress_img"));
        mMessage = findViewById(ResourceUtil.getId(context, "lmsdk_progress_msg"));
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void startAnimation() {
        // Pivots at 0.5 of the view's own width and height, so the image turns about its centre.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated forever at constant speed until stopAnimation clears
        // it.
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        mImage.startAnimation(rotate);
    }

    public void stopAnimation() {
        mImage.clearAnimation();
    }
}
