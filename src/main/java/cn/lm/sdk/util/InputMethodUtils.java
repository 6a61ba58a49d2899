/*
 * Requests the soft keyboard for a view through the InputMethodManager from that view's context.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtils {

    public static void showInputMethod(View target) {
        Context context = target.getContext();
        InputMethodManager inputManger = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputManger != null) {
            // SHOW_IMPLICIT marks the request as not directly made by the user.
            inputManger.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }

    }

}
