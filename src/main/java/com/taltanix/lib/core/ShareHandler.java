/*
 * Abstract base for share implementations, with platform and share-way codes for callers.
 * onShareError reaches a listener only when a subclass has set shareListener, since the listener
 * passed to share is not stored here.
 */
package com.taltanix.lib.core;

import android.app.Activity;

import java.util.HashMap;

public abstract class ShareHandler {

    protected ShareListener shareListener = null;

    //分享平台

    public static final int PLAT_WX = 1;             //分享给微信好友
    public static final int PLAT_WX_MOMENTS =2;     //分享给微信朋友圈

    //分享方式

    public static final int SHARE_WAY_PICTURE = 1;   //分享图片
    public static final int SHARE_WAY_WEBPAGE = 2;   //分享网页
    public static final int SHARE_WAY_TEXT = 3;      //分享文字
    public static final int SHARE_WAY_VIDEO = 4;     //分享视频


    public abstract void share(Activity activity, HashMap shareConf, ShareListener listener);

    protected void onShareError(String msg){
        if(shareListener != null){
            shareListener.shareError(msg);
        }
    }

}
