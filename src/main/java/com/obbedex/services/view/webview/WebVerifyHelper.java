/*
 * Starts H5LaunchActivity with the url and cancelable flag as extras, then blocks the calling
 * thread until deliver() supplies a value. Each openForResult call installs a fresh one-count
 * latch and clears result under the class lock. deliver() stores the value and opens that latch,
 * and the waiter then reads result under the same lock.
 */
package com.obbedex.services.view.webview;

import android.app.Activity;
import android.content.Intent;

import com.obbedex.services.activity.H5LaunchActivity;

import java.util.concurrent.CountDownLatch;

/**
 * 打开网页验证页并等它结束; 须在工作线程调用
 */
public class WebVerifyHelper {
    private static CountDownLatch latch;
    private static String result;

    public static String openForResult(Activity activity, String url, boolean cancelable) {
        CountDownLatch waiting;
        synchronized (WebVerifyHelper.class) {
            waiting = latch = new CountDownLatch(1);
            result = null;
        }
        activity.startActivity(new Intent(activity, H5LaunchActivity.class)
                .putExtra("url", url).putExtra("cancelable", cancelable));
        try {
            waiting.await();
        } catch (InterruptedException e) {
            return null;
        }
        synchronized (WebVerifyHelper.class) {
            return result;
        }
    }

    /** 验证页交回结果, null 表示取消; 只取第一次 */
    public static synchronized void deliver(String value) {
        if (latch != null && latch.getCount() > 0) {
            result = value;
            latch.countDown();
        }
    }
}
