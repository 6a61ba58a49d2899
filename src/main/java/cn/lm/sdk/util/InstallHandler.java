/*
 * Handler that installs the stored file through FileUtil.installPackage with the stored activity,
 * whatever the message's what value.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * 收到消息后安装文件
 */
final class InstallHandler extends Handler {
    File file;
    Activity activity;
    public void handleMessage(Message msg) {

            FileUtil.installPackage(activity,file);

        super.handleMessage(msg);
    }
}
