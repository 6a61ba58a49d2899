/*
 * Calls JsToJava.share with JSON naming plat, way and the content, then checks the game's answer
 * and the intent sent to WeChat's share screens. installWeChat registers the com.tencent.mm
 * package with the package manager, because without it share answers with a failure.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest extends GameTest {

    @Test
    public void sharesAWebPageToWeChatMoments() throws Exception {
        installWeChat();
        JsToJava.share("{\"plat\":2,\"way\":2,\"title\":\"来一起玩\",\"url\":\"https://game.example/invite\"}");
        assertEquals("cc.Platform.onSuccess('share','分享成功')", answer("share"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        // plat 2 with way 2 must open the timeline screen and send the title and url as plain
        // text, joined by a newline.
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        assertEquals("来一起玩\nhttps://game.example/invite", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sharesAPictureToAFriendThroughTheFileProvider() throws Exception {
        installWeChat();
        File picture = new File(game.getFilesDir(), "invite.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // The absolute path goes into the JSON unescaped, which holds only while it contains no
        // quotes or backslashes.
        JsToJava.share("{\"plat\":1,\"way\":1,\"path\":\"" + picture + "\"}");
        assertEquals("cc.Platform.onSuccess('share','分享成功')", answer("share"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A file under getFilesDir must reach WeChat as a content URI from the app's FileProvider
        // under its files path, not as a file path.
        assertEquals("content://com.hxmjl.yofun.mumu.fileprovider/files/invite.png", stream.toString());
    }

    @Test
    public void failsWithoutWeChat() throws Exception {
        JsToJava.share("{\"plat\":1,\"way\":3,\"text\":\"来一起玩\"}");
        assertEquals("cc.Platform.onFailure('share','未安装微信')", answer("share"));
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
    }
}
