/*
 * Checks that text passed to JsToJava.copyText is what getClipText later hands back to the game in
 * an onSuccess script, and that an untouched clipboard gives an empty string rather than a
 * failure.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest extends GameTest {

    @Test
    public void copiedTextComesBackToTheGame() throws Exception {
        JsToJava.copyText("邀请码 8F3K");
        JsToJava.getClipText();
        assertEquals("cc.Platform.onSuccess('getClipText','邀请码 8F3K')", answer("getClipText"));
    }

    @Test
    public void emptyClipboardGivesEmptyText() throws Exception {
        JsToJava.getClipText();
        assertEquals("cc.Platform.onSuccess('getClipText','')", answer("getClipText"));
    }
}
