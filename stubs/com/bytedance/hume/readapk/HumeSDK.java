/*
 * Stand-in for the Bytedance Hume SDK (sub-package channel reader), not served by any registry.
 * The channel of a sub-package is read from the comment of the installed APK file.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {

    /** The channel written into the APK's zip comment, or null when there is none. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersion() {
        return "stand-in";
    }
}
