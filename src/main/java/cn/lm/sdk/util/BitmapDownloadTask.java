/*
 * Runnable that calls manager.downloadBitmap for the stored url and size on the thread that runs
 * it. It posts the result, possibly null, to handler as Message.obj. Every field must be set
 * before run, since none is checked.
 */
package cn.lm.sdk.util;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

    class BitmapDownloadTask implements Runnable {
        Handler handler;
        BitmapManager manager;
        ImageView imageView;
        String url;
        int width;
        int height;
       
        @Override
        public void run() {
            
            // Message.obtain takes a message from the shared pool instead of allocating one.
            Message message = Message.obtain();
            message.obj = manager.downloadBitmap(url, width, height, imageView.getContext());
            handler.sendMessage(message);
        }
    }
