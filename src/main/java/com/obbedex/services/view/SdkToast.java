/*
 * Toast helpers. showText always uses the application context from SdkContext with a short
 * duration, so it needs no activity.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.widget.Toast;

import com.obbedex.services.core.SdkContext;

public class SdkToast {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void showText(String text) {
        Toast.makeText(SdkContext.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
