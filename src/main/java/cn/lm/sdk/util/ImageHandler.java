/*
 * Runs on the handler's thread when a download result arrives. It applies the bitmap only if
 * BitmapManager.imageViews still maps the view to this handler's url, then saves it through
 * ImageUtils under a name derived from the url. url and imageView must be set before any message
 * is delivered.
 */
package cn.lm.sdk.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;

class ImageHandler extends Handler {

        String url;
        ImageView imageView;

        @Override
        public void handleMessage(Message message) {
            // A null tag means the view was never registered or its weak entry is gone, so the
            // result is dropped.
            String tag = BitmapManager.imageViews.get(imageView);
            // 当在获取图片过程中的imageView正被其他url复用时，阻止其用已获取的图片给该imageView设图
            if (tag != null && tag.equals(url)) {
                if (message.obj != null) {
                    imageView.setImageBitmap((Bitmap) message.obj);
                    // Saving runs after the image is shown; an IOException is only printed and the
                    // displayed image stays.
                    try {
                        ImageUtils.saveImage(imageView.getContext(), FileUtil.getFileName(url), (Bitmap) message.obj);
                        
                    } catch (IOException e) {

                        e.printStackTrace();
                    }

                }
            }
        }
    }
