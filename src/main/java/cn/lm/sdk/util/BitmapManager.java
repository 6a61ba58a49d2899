/*
 * Holds shared image-loading state: a weak map from each ImageView to the url it should show, a
 * plain bitmap map and a five-thread pool. It also holds downloadBitmap, which returns null for
 * every input. ImageHandler consults the view map to drop results for views reused by another url.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapManager {

    /**
     * Weak keys let an ImageView be collected once nothing else holds it; synchronizedMap locks
     * each call so different threads can read and write it.
     */
    static Map<ImageView, String> imageViews = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());// ImageView 与其当前加载的 url
    private final static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
    private final static ExecutorService pool = Executors.newFixedThreadPool(5);

    public BitmapManager() {
    }

    public BitmapManager(Bitmap bmp) {
    }

    final Bitmap downloadBitmap(String url, final int width,
                                final int height, Context context) {

        // Because this is null, ImageHandler never sets or saves an image from a download task.
        return null;
    }

}
