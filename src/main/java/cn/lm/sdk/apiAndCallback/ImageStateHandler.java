/*
 * Collects the normal bitmap posted by DefaultImageLoader (codes 1 and 2) and the pressed bitmap
 * posted by ClickImageLoader (codes 3 and 4). Once it holds both, it sets a state-list drawable
 * built by Utils on the ImageView in msg.obj. Either image may arrive first, and both fields
 * persist across messages, so a later update to one rebuilds the drawable with the other kept.
 */
package cn.lm.sdk.apiAndCallback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import cn.lm.sdk.util.Utils;

class ImageStateHandler extends Handler {

    ApiClient client ;

    Bitmap defaultBitmap;

    Bitmap clickBitmap;

    ImageStateHandler(ApiClient client) {
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                defaultBitmap = msg.getData().getParcelable("defaultBitmap");
                break;
            case 2:
                String defaultUrl = msg.getData().getString("defaultUrl");
                // Cache-hit messages carry only the URL, so the bitmap is read again from the
                // shared cache.
                if (client.mapBitmaps.containsKey(defaultUrl)) {
                    defaultBitmap = client.mapBitmaps.get(defaultUrl);
                }
                break;
            case 3:
                clickBitmap = msg.getData().getParcelable("clickBitmap");
                break;
            case 4:
                String clickUrl = msg.getData().getString("clickUrl");
                if (client.mapBitmaps.containsKey(clickUrl)) {
                    clickBitmap = client.mapBitmaps.get(clickUrl);
                }
                break;
            default:
                break;
        }

        // 默认图和点击图都就绪后才设置状态图
        if (defaultBitmap != null && clickBitmap != null) {
            ImageView imageView = (ImageView) msg.obj;
            imageView.setImageDrawable(Utils.getStateListDrawable(client.mContext, defaultBitmap, clickBitmap));
        }
    }
}
