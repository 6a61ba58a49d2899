/*
 * Drives the ad calls the game makes through JsToJava and reads the script sent back, on the game
 * screen GameTest launched. A video ad answers only after a button on the latest AlertDialog is
 * clicked: positive for a finished view, negative for a skip. The banner test counts the children
 * of the content view before showing, after showing and after hiding.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameTest {

    @Test
    public void videoRewardsTheGameAndBannerShowsUntilHidden() throws Exception {
        JsToJava.showAppVideoAd("reward_coins");
        clickVideo(DialogInterface.BUTTON_POSITIVE);
        assertEquals("cc.Platform.onSuccess('showAppVideoAd','')", answer("showAppVideoAd"));

        ViewGroup content = game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        JsToJava.showAppBannerAd("banner_home");
        assertEquals("cc.Platform.onSuccess('showAppBannerAd','')", answer("showAppBannerAd"));
        // Showing the banner must add exactly one child, and hiding it must remove that same one,
        // so the count returns to its earlier value.
        assertEquals(views + 1, content.getChildCount());
        JsToJava.hideAppBannerAd();
        assertEquals(views, content.getChildCount());
    }

    @Test
    public void skippedVideoFails() throws Exception {
        JsToJava.showAppVideoAd("reward_coins");
        clickVideo(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("cc.Platform.onFailure('showAppVideoAd','视频未看完')", answer("showAppVideoAd"));
    }

    /**
     * Clicks on the most recent dialog, so it must follow the showAppVideoAd call that opened it.
     */
    private static void clickVideo(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
    }
}
