/*
 * Reports portrait from the current configuration; landscape and undefined both give false.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenOrientationUtil {

    /** 是否竖屏 */
    public static boolean isVertialScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
