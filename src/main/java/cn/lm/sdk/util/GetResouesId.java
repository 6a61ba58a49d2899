/*
 * Looks up a resource id by name and type in the app's own package; getIdentifier returns 0 when
 * nothing matches.
 */
package cn.lm.sdk.util;

import android.content.Context;

/**
 *
 *  <b>Title:</b>获取资源文件id
 *
 *
 */
public class GetResouesId {

    public static int getId(Context context,String name,String type){

        return context.getResources().getIdentifier(name, type, context.getPackageName());

    }

}
