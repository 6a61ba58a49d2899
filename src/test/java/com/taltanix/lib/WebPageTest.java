/*
 * Checks, under Robolectric, that the in-app web page loads the address it is given with mixed
 * content refused, shows the requested or received title, and drives its back and close buttons.
 * Each test builds WebViewActivity from an intent and finds the WebView anywhere under the
 * "container" view with the recursive webView helper. It then steers the page through the shadow
 * WebView's client callbacks. Views are looked up by resource name through id, so their ids are
 * resolved at run time.
 */
package com.taltanix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends GameTest {

    /**
     * Built from StandInServer.baseUrl(), so the loaded URL can be compared with it exactly.
     */
    private final String url = StandInServer.baseUrl() + "/help";

    @Test
    public void openWebUrlShowsThePageWithItsTitleBackAndClose() {
        JsToJava.openWebUrl("{\"url\":\"" + url + "\",\"title\":\"帮助中心\"}");
        // The page is built from the intent that openWebUrl left as game's next started activity,
        // so its extras come from the JSON above.
        Activity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(game).getNextStartedActivity())
                .setup().get();
        WebView web = webView(page.findViewById(id(page, "container")));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        assertEquals("帮助中心", ((TextView) page.findViewById(id(page, "toolbar_title"))).getText().toString());
        View back = page.findViewById(id(page, "iv_back"));
        // On the first page there is nothing to go back to, so the back button is expected to stay
        // hidden until a later page starts.
        assertEquals(View.GONE, back.getVisibility());

        shadowOf(web).getWebViewClient().onPageStarted(web, url + "/faq", null);
        assertEquals(View.VISIBLE, back.getVisibility());
        // With canGoBack true, back is expected to call goBack on the WebView instead of finishing
        // the page; only the close button below finishes it.
        shadowOf(web).setCanGoBack(true);
        back.performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.findViewById(id(page, "iv_finish")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void landscapePageThatIsLandscapeAlreadyStillLoadsAndTakesThePageTitle() {
        Intent intent = new Intent(game, WebViewActivity.class).putExtra("url", url).putExtra("orientation", "landscape");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent);
        // Landscape is requested before setup, so the activity already has the orientation the
        // extra asks for; the test checks that the page still loads in that case.
        controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Activity page = controller.setup().get();
        WebView web = webView(page.findViewById(id(page, "container")));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "一年一度的周年庆典活动说明");
        // The received title has 13 characters, and the toolbar is expected to show its first 10
        // followed by three dots.
        assertEquals("一年一度的周年庆典活...", ((TextView) page.findViewById(id(page, "toolbar_title"))).getText().toString());
        controller.pause().stop().destroy();
    }

    /**
     * Resolves a view id by its resource name in the activity's package; getIdentifier returns 0
     * when no such id exists.
     */
    private static int id(Activity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }

    /**
     * Depth-first search for the first WebView at or under view; returns null if there is none.
     * The loop stops as soon as a child subtree yields one, and the instanceof check in its
     * condition makes a plain View end the search with null.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        WebView found = null;
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = webView(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }
}
