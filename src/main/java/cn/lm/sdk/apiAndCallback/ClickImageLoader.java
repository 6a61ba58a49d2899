/*
 * Worker task that fetches a button's pressed-state image into ApiClient's shared bitmap cache. It
 * reports to the handler with code 4 on a cache hit, sending only the URL, or code 3 after a
 * download, with the bitmap in the bundle. DefaultImageLoader does the same for the normal-state
 * image with codes 1 and 2, so ImageStateHandler can tell the two apart.
 */
package cn.lm.sdk.apiAndCallback;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class ClickImageLoader implements Runnable {

    ApiClient client;

    String clickUrl;

    ImageView imageView;

    Handler bitHandler;

    ClickImageLoader(ApiClient client, String clickUrl, ImageView imageView, Handler bitHandler) {
        this.client = client;
        this.clickUrl = clickUrl;
        this.imageView = imageView;
        this.bitHandler = bitHandler;
    }

    @Override
    public void run() {
        Looper.prepare();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("clickUrl", clickUrl);
        Bitmap clickBitmap = null;
        if (client.mapBitmaps != null && client.mapBitmaps.containsKey(clickUrl)) {
            clickBitmap = client.mapBitmaps.get(clickUrl);
            msg.what = 4;
        }
        // A cached null counts as a miss and is fetched again; the fetched result replaces the
        // cache entry.
        if (clickBitmap == null) {
            clickBitmap = client.getNetBitmap(clickUrl);
            msg.what = 3;
            bundle.putParcelable("clickBitmap", clickBitmap);
            client.mapBitmaps.put(clickUrl, clickBitmap);
        }

        if (clickBitmap != null) {
            msg.setData(bundle);
            msg.obj = imageView;
            bitHandler.sendMessage(msg);
        }
        // Quitting before loop makes loop return immediately, so run finishes right after posting.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
