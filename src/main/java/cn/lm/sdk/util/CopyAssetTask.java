package cn.lm.sdk.util;

import android.app.Activity;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将assets中的文件复制出来后通知 handler
 */
final class CopyAssetTask implements Runnable {
    File file;

    Handler handler;

    Activity activity;

    public void run() {

        // An existing file is never overwritten, even when it is empty, so a file left by an
        // earlier partial copy stays as it is.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (final IOException e2) {
                e2.printStackTrace();
            }

            try {
                InputStream is = activity
                        .getAssets().open(
                                "lm_res/" + file.getName());
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (final IOException e) {
                e.printStackTrace();
            }
            

        }
        handler.sendEmptyMessage(0);

    }

}
