/*
 * PopupWindow whose dismiss can be redirected: while isIntercept is true the window stays open and
 * the listener's onBack runs instead, doing nothing if no listener is set.
 */
package cn.lm.sdk.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

public class CommonBasePopupWindow extends PopupWindow {

    private boolean isIntercept;
    private InterceptListener listener;

    public CommonBasePopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public interface InterceptListener {
        void onBack();
    }

    @Override
    public void dismiss() {
        if (isIntercept) {
            if (listener != null) {
                listener.onBack();
            }
        } else {
            super.dismiss();
        }
    }
}
