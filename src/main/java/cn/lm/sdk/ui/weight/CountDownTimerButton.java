/*
 * Runs a 60-second countdown in one-second steps on a TextView. The view-taking constructors
 * disable the view, onTick shows the remaining whole seconds, and onFinish re-enables it with
 * either the given text or a default label. start() is inherited from CountDownTimer and is left
 * to the caller; with the two-argument constructor the button field must be assigned before the
 * timer runs.
 */
package cn.lm.sdk.ui.weight;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

public class CountDownTimerButton extends CountDownTimer {
    public TextView button;
    private String msg;

    public CountDownTimerButton(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * @param jButton 引用赋值
     */
    public CountDownTimerButton(TextView jButton) {//这里传入了Button用于倒计时显示
        super(60000, 1000);// 总时间为60秒，倒计时的间隔为1秒
        button = jButton;
        button.setEnabled(false);
    }


    public CountDownTimerButton(Button jButton, String text) {//这里传入了Button用于倒计时显示
        super(60000, 1000);// 总时间为60秒，倒计时的间隔为1秒
        button = jButton;
        msg = text;
        button.setEnabled(false);
    }

    /**
     * Integer division truncates, e.g. 59,400 ms left shows "59秒".
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // 每隔1秒执行一次这个方法
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // 完成得时候执行这个方法
        button.setEnabled(true);
        // msg stays null with the TextView-only constructor, so that path always shows the default
        // label.
        if (!TextUtils.isEmpty(msg)) {
            button.setText(msg);
        } else {
            button.setText("获取验证码");
        }

    }

}
