package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import org.cocos2dx.javascript.Start;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the file; a sandbox of its own, so without the stand-in server
public class SaveImageTest {

    private Activity game;

    @Before
    public void startEngine() {
        game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    @After
    public void endProcess() throws Exception {
        Start.endProcess();
    }

    @Test
    public void savesARealImageToTheLibrary() throws Exception {
        File image = new File(game.getCacheDir(), "score.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JsToJava.saveImageToLibrary(image.getPath());
        assertEquals("cc.Platform.onSuccess('saveImageToLibrary','保存图片到相册成功')", GameTest.answer("saveImageToLibrary"));
        ShadowContentResolver.InsertStatement insert = shadowOf(game.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("score.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void aBadPathFails() throws Exception {
        JsToJava.saveImageToLibrary(new File(game.getCacheDir(), "missing.png").getPath());
        assertEquals("cc.Platform.onFailure('saveImageToLibrary','源图片路径错误')", GameTest.answer("saveImageToLibrary"));
    }
}
