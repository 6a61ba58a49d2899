/*
 * Looks up drawable and anim resource ids by name in the app's own package. getIdentifier returns
 * 0 when no such resource exists.
 */
package com.module.jpush.sdk.utils;

import android.content.Context;

public class ResourceUtil {
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }
}
