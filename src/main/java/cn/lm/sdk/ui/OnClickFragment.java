/*
 * Throttles clicks: onClick passes a click to onSingleClick only if more than 1000 ms have passed
 * since the last accepted one, and to onFastClick otherwise.
 */
package cn.lm.sdk.ui;

import android.view.View;

public abstract class OnClickFragment extends PermissionFragment implements View.OnClickListener {

    private long timeInterval = 1000;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        /** 处理快点点击*/
        if (currentTime - mLastClickTime > timeInterval) {
            onSingleClick(v);
            // Only accepted clicks restart the window, which all views share.
            mLastClickTime = currentTime;
        } else {
            onFastClick(v);
        }
    }

    /**
     * 点击事件
     */
    protected abstract void onSingleClick(View v);

    /**
     * 快速点击事件
     */
    protected abstract void onFastClick(View v);
}
