/*
 * Resolves resource ids by name within the app's own package for the layout, drawable, style and
 * id types. getIdentifier returns 0 when no resource matches.
 */
package cn.lm.sdk.util;

import android.content.Context;

public class ResourceUtil {
	
    public static int getLayoutId(Context context,String layout){
        return context.getResources().getIdentifier(layout, "layout", context.getPackageName());
    }
    public static int getDrawableId(Context context,String name){
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    public static int getStyleId(Context context,String name){
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
    public static int getId(Context context,String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
