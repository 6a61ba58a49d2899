/*
 * Makes sure the parent directory exists, copies the asset into the file through
 * Utils.installBySelf, then sends message 0 to the handler. If the directory can't be created, it
 * shows a toast and returns without messaging, so no install follows.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;

/**
 * 复制文件后通知 handler 安装
 */
final class InstallTask implements Runnable {
    File file;
    File father;
    Activity activity;
    Handler handler;
    public void run() {
        if (father.exists() && !father.isFile()) {
             Utils.installBySelf(activity,file);
        } else {
            if (father.mkdirs()) {
             Utils.installBySelf(activity,file);
            } else {
                Utils.toastInfo(activity, "请检测您的sd卡是否挂载！~");
                return;
            }

        }
        handler.sendEmptyMessage(0);

    }

}
