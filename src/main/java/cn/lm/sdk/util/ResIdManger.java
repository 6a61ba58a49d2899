/*
 * Looks up a resource id, reordering the arguments for GetResouesId.getId.
 */
package cn.lm.sdk.util;

import android.content.Context;

public class ResIdManger {

    public static int getResId(Context context, String type, String name) {
        return GetResouesId.getId(context, name, type);
    }
}
