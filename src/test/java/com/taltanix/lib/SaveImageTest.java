/*
 * Saves an image through JsToJava.saveImageToLibrary and checks both the game's answer and the
 * insert into the media store, using a real PNG for success and a missing file for failure. The
 * Decoder shadow lets Robolectric decode image sources that are read by file descriptor.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SaveImageTest.Decoder.class)
public class SaveImageTest extends GameTest {

    /** Robolectric's image decoder reads files only as streams; a device's reads them by descriptor too. */
    @Implements(ImageDecoder.class)
    public static class Decoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source src) throws IOException {
            // Wraps the descriptor in a stream with an 8192-byte buffer and passes it to the
            // stream overload, so a descriptor source decodes the same way a stream does.
            return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
        }
    }

    @Test
    public void savesARealImageToTheLibrary() throws Exception {
        File image = new File(game.getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // An 8 by 8 bitmap compressed as PNG gives a real, decodable file, which raw bytes
            // would not.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsToJava.saveImageToLibrary(image.getPath());
        assertEquals("cc.Platform.onSuccess('saveImageToLibrary','保存图片到相册成功')", answer("saveImageToLibrary"));
        // Only the first insert is checked; it must target the external images collection and keep
        // the file's name.
        ShadowContentResolver.InsertStatement insert = shadowOf(game.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("score.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void aBadPathFails() throws Exception {
        JsToJava.saveImageToLibrary(new File(game.getCacheDir(), "missing.png").getPath());
        assertEquals("cc.Platform.onFailure('saveImageToLibrary','源图片路径错误')", answer("saveImageToLibrary"));
    }
}
