/*
 * Converts dp values to pixels using the display's density factor.
 */
package cn.lm.sdk.util;

import android.content.Context;

/**
 * 像素转换工具类
 */
public class DimensionUtil {
    /**
     * dip转换像素
     */
    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28 px.
        int pixel = (int) (dip * scale + 0.5f);
        return pixel;
    }

}
