/*
 * Saves a Bitmap as a JPEG in the app's private files area. The image is encoded into memory
 * first, and the bytes are then written in one call.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static void saveImage(Context content, String fileName,
                                 Bitmap image) throws IOException {
        // Uses quality 100, the highest JPEG quality setting.
        saveImage(content, fileName, image, 100);
    }

    public static void saveImage(Context content, String fileName,
                                 Bitmap image, int quality) throws IOException {
        // Any null argument makes the call a silent no-op.
        if (null == image || null == fileName || null == content) {
            return;
        }
        // MODE_PRIVATE replaces any existing file of the same name.
        FileOutputStream fo = content.openFileOutput(fileName,
                Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        fo.write(baos.toByteArray());
        fo.close();
    }
}
