/*
 * LruCache of Bitmaps keyed by String; each entry's size is the bitmap's row bytes times its
 * height.
 */
package cn.lm.sdk.util;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    protected BitmapLruCache() {
        super(0);
    }
}
