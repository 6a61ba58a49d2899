/*
 * Puts the activity's window into sticky immersive full screen: the status and navigation bars are
 * hidden and return only briefly on a swipe, and content is laid out as if the bars were absent.
 */
package com.taltanix.lib.device;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DeviceNotchUtils {

    /**
     * Lets the game draw full screen, into the display cutout where the device has one (API 28+).
     */
    public static void adjustFillNotchScreen(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets content extend into
        // a cutout on the short edges, and setAttributes is what makes the window apply the
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
