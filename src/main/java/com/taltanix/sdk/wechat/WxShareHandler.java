/*
 * Launches one of the share screens of the app named by WX_PACKAGE with an ACTION_SEND intent.
 * "plat" picks the screen. "way" decides the payload: picture and video send a content URI for the
 * file, and every other way sends plain text. The app is checked for only after the intent is
 * built, and listener.shareSuccess() is called as soon as startActivity returns.
 */
package com.taltanix.sdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.taltanix.lib.core.ShareHandler;
import com.taltanix.lib.core.ShareListener;

import java.io.File;
import java.util.HashMap;

/**
 * 不用微信 SDK 的分享：向微信好友或朋友圈页面发送 intent。
 * shareConf: "plat" (PLAT_WX / PLAT_WX_MOMENTS)、"way" (SHARE_WAY_*)、"title"、"text"、"url"，以及图片或视频文件的
 * "path"（经应用的 file provider 传递）
 */
public class WxShareHandler extends ShareHandler {
    private static final String WX_PACKAGE = "com.tencent.mm";

    @Override
    public void share(Activity activity, HashMap shareConf, ShareListener listener) {
        shareListener = listener;
        // Any "plat" other than PLAT_WX_MOMENTS goes to ShareImgUI. This includes a missing
        // "plat", which toInt reads as 0.
        String screen = toInt(shareConf.get("plat")) == PLAT_WX_MOMENTS
                ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI";
        Intent intent = new Intent(Intent.ACTION_SEND).setClassName(WX_PACKAGE, screen);
        int way = toInt(shareConf.get("way"));
        if (way == SHARE_WAY_PICTURE || way == SHARE_WAY_VIDEO) {
            // String.valueOf turns a missing "path" into the text "null", which is not a file, so
            // it ends in the same error as a wrong path.
            File file = new File(String.valueOf(shareConf.get("path")));
            if (!file.isFile()) {
                onShareError("分享文件不存在");
                return;
            }
            intent.setType(way == SHARE_WAY_PICTURE ? "image/*" : "video/*");
            intent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
            // Grants the receiving app read access to the content URI; without this flag it cannot
            // open the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // For a webpage, title and url are joined by a newline, and trim() removes the empty
            // edge when one of them is missing. For example, no title and url "x" gives "\nx",
            // which becomes "x".
            String text = way == SHARE_WAY_WEBPAGE ? text(shareConf, "title") + "\n" + text(shareConf, "url")
                    : text(shareConf, "text");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        }
        try {
            // When the package is absent, the error is reported and nothing is launched.
            activity.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            onShareError("未安装微信");
            return;
        }
        activity.startActivity(intent);
        listener.shareSuccess();
    }

    private static int toInt(Object value) {
        // Null or empty gives 0, and "3" gives 3. A non-numeric string throws
        // NumberFormatException out of share().
        return value == null || TextUtils.isEmpty(value.toString()) ? 0 : Integer.parseInt(value.toString());
    }

    private static String text(HashMap conf, String key) {
        Object value = conf.get(key);
        return value == null ? "" : value.toString();
    }
}
