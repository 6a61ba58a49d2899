/*
 * Both paths end in TimeLimitManager.uploadOnlineTime. With sync set it runs on the caller's
 * thread before returning; otherwise it is queued on the main looper, even when the caller is
 * already on the main thread.
 */
package com.obbedex.services.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obbedex.services.timelimit.TimeLimitManager;

/**
 * 上报在线时长: 同步时立即上报, 否则排到主线程稍后执行
 */
public class WorkService {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void startUpload(Activity activity, final long onlineMillis, boolean sync) {
        if (sync) {
            TimeLimitManager.INSTANCE.uploadOnlineTime(onlineMillis);
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                TimeLimitManager.INSTANCE.uploadOnlineTime(onlineMillis);
            }
        });
    }
}
