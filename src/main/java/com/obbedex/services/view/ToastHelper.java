/*
 * A static shortcut that passes the text unchanged to SdkToast.showText.
 */
package com.obbedex.services.view;

/**
 * 同 {@link SdkToast#showText(String)}
 */
public class ToastHelper {
    public static void show(String text) {
        SdkToast.showText(text);
    }
}
