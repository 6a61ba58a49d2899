/*
 * Worker task that fetches a button's normal-state image into ApiClient's shared bitmap cache. It
 * posts code 2 with only the URL on a cache hit, or code 1 with the bitmap in the bundle after a
 * download. Its codes differ from ClickImageLoader's 3 and 4 so ImageStateHandler can keep the two
 * images apart.
 */
package cn.lm.sdk.apiAndCallback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class DefaultImageLoader implements Runnable {

    ApiClient client;

    String defaultUrl;

    ImageView imageView;

    Handler bitHandler;

    DefaultImageLoader(ApiClient client, String defaultUrl, ImageView imageView, Handler bitHandler) {
        this.client = client;
        this.defaultUrl = defaultUrl;
        this.imageView = imageView;
        this.bitHandler = bitHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("defaultUrl", defaultUrl);
        Bitmap defaultBitmap = null;
        if (client.mapBitmaps != null && client.mapBitmaps.containsKey(defaultUrl)) {
            defaultBitmap = client.mapBitmaps.get(defaultUrl);
            msg.what = 2;
        }
        // A cached null counts as a miss, so the image is downloaded again and the cache entry is
        // overwritten.
        if (defaultBitmap == null) {
            defaultBitmap = client.getNetBitmap(defaultUrl);
            msg.what = 1;
            bundle.putParcelable("defaultBitmap", defaultBitmap);
            client.mapBitmaps.put(defaultUrl, defaultBitmap);
        }

        if (defaultBitmap != null) {
            msg.setData(bundle);
            msg.obj = imageView;
            bitHandler.sendMessage(msg);
        }
        // Quitting before loop makes loop return immediately instead of blocking the worker
        // thread.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
