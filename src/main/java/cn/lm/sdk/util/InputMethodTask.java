/*
 * Runnable that asks for the soft keyboard on the view held in its field.
 */
package cn.lm.sdk.util;

import android.view.View;

final class InputMethodTask implements Runnable {
    View view;


    @Override
    public void run() {
        InputMethodUtils.showInputMethod(view);
    }
}
