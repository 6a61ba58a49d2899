/*
 * Reads the default display's pixel size through WindowManager, and the status bar height from the
 * platform's dimen resource.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenInfoUtils {

    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    public static int getWindowWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /** [0] 宽, [1] 高 */
    public static int[] getScreenWidthAndHeight(Context context) {
        DisplayMetrics dm = getMetrics(context);
        // Both values come from a single metrics read, so width and height belong to the same
        // orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Resource ids are positive, so 0 from getIdentifier means the dimen is absent, and 0 px
        // is returned.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
