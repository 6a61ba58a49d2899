/*
 * Eagerly created singleton that dismisses the soft keyboard for a given activity.
 */
package fusion.lm.communal.utils.various;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /** 隐藏 activity 焦点控件的软键盘 */
    public void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's token still identifies the activity's window, so
        // the keyboard can be hidden anyway.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The null check covers a missing service. Flags 0 put no restriction on how the keyboard
        // must have been shown.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
