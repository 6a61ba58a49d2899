/*
 * Signs in through LmFlow, then exercises the float ball and the account centre page it opens,
 * calling the page's bridge objects directly as its script would. Each test gets its own LmFlow,
 * which is ended afterwards. The checks cover what the bridges hand the page: user info without
 * the password, and the submitted role. They also cover what the page can make the SDK do: change
 * the password or phone, update real-name data, dial support and log out.
 */
package cn.lm.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.GameSdkTest;
import cn.lm.sdk.ui.floatView.FloatSlideView;
import cn.lm.sdk.ui.fragment.FloatFragment;
import cn.lm.sdk.util.SpUtils;

import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The float ball after an LM login, the account centre it opens and the page's GAMESDK bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSdkTest.LmApp.class)
public class ActicitySideTest {
    private LmFlow lm;

    @Before
    public void setUp() throws Exception {
        lm = new LmFlow();
    }

    @After
    public void tearDown() {
        lm.end();
    }

    /** The ball in the game's screen (the view whose child is described "悬浮球"), or null. */
    private View ball() {
        // Only the direct children of the content view are searched.
        ViewGroup content = lm.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0
                    && "悬浮球".contentEquals(((ViewGroup) v).getChildAt(0).getContentDescription())) {
                return v;
            }
        }
        return null;
    }

    /** The ball opens the account centre: its page's GAMESDK bridge. */
    private ActicitySide.SdkJs centre() {
        ball().performClick();
        WebView page = (WebView) LmFlow.view(lm.next(lm.activity, ActicitySide.class), "lm_account_webview");
        // The bridge is only present once the page is set up, so the test waits for it before
        // reading it.
        lm.await(() -> shadowOf(page).getJavascriptInterface("GAMESDK") != null);
        return (ActicitySide.SdkJs) shadowOf(page).getJavascriptInterface("GAMESDK");
    }

    @Test
    public void theBallOpensTheAccountCentreWhosePageTalksToTheSdk() throws Exception {
        String name = lm.signIn();
        View ball = ball();
        assertNotNull(ball);
        assertEquals(View.VISIBLE, ball.getVisibility());

        FusionUserExtraData role = new FusionUserExtraData();
        role.setRoleName("hero");
        role.setServerName("s1");
        FusionCommonSdk.getInstance().FusionSubmitData(lm.activity, role);

        ball.performClick();
        // A click records exactly one of the two log_0 counters, so their sum is 1 whichever one
        // applies.
        assertEquals(1, SpUtils.getIntValue(lm.app, "log_0_0") + SpUtils.getIntValue(lm.app, "log_0_1"));
        ActicitySide side = lm.next(lm.activity, ActicitySide.class);
        WebView page = (WebView) LmFlow.view(side, "lm_account_webview");
        lm.await(() -> shadowOf(page).getJavascriptInterface("GAMESDK") != null);
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().endsWith("center.html"));
        ActicitySide.SdkJs js = (ActicitySide.SdkJs) shadowOf(page).getJavascriptInterface("GAMESDK");

        JSONObject info = new JSONObject(js.getUserInfo());
        assertEquals(name, info.getJSONObject("user_info").getString("name"));
        // The user info handed to the page must not carry the password field.
        assertFalse(info.getJSONObject("user_info").has("password"));
        assertEquals("hero", new JSONObject(js.getRoleInfo()).getString("roleName"));

        js.UpdatePassword("secret9");
        assertEquals("secret9", CallbackResultService.mSession.password);

        // Real-name data from the page reaches the game as onResult code 5 with the JSON
        // unchanged, and its age is stored on the session.
        js.updaterealName("{\"real_name_status\":1,\"age\":20}");
        assertEquals("result 5 {\"real_name_status\":1,\"age\":20}", lm.heard("result 5"));
        assertEquals(20, CallbackResultService.mSession.age);

        js.Services();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof HelpDialog && help.isShowing());
        help.dismiss();

        // Asking for the login view shows a confirm dialog. Confirming logs out with relogin true,
        // clears the login flag, hides the ball and finishes the centre.
        js.showloginView();
        lm.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof BaseHintDialog && ask.isShowing());
        ask.findViewById(side.getResources().getIdentifier("tv_right", "id", side.getPackageName())).performClick();
        lm.settle();
        assertEquals("logout true", lm.heard("logout"));
        assertFalse(CallbackResultService.isLogin);
        assertEquals(View.GONE, ball.getVisibility());
        assertTrue(side.isFinishing());
    }

    @Test
    public void customerServiceDialsTheNumberThePageGave() throws Exception {
        lm.signIn();
        // The number from the page is only dialled after the confirm dialog's right button is
        // pressed, as a tel: intent.
        centre().PhoneCallTask("4001234567");
        lm.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(ask.getContext().getResources().getIdentifier("tv_right", "id", lm.app.getPackageName())).performClick();
        assertEquals("tel:4001234567", shadowOf(lm.app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aNewPasswordAndPhoneStayWithTheSignedInAccountForTheNextStart() throws Exception {
        String name = lm.signIn();
        ActicitySide.SdkJs js = centre();
        js.UpdatePassword("secret9");
        js.UpdateMobile("13900000009");

        // Resetting the flow and starting again reloads the saved account, which must carry the
        // password and phone changed through the bridge.
        LmFlow.reset();
        lm.init();
        assertEquals(name, CallbackResultService.mSession.userName);
        assertEquals("secret9", CallbackResultService.mSession.password);
        assertEquals("13900000009", CallbackResultService.mSession.mobile);
    }

    @Test
    public void theSlideViewAndFloatFragmentBridgesKeepThePasswordDialAndSaveOnTheAccount() throws Exception {
        String name = lm.signIn();
        // FloatFragment's bridge must also leave the password out.
        assertFalse(new JSONObject(new FloatFragment().new SdkJs(lm.activity).getUserInfo())
                .getJSONObject("user_info").has("password"));
        // FloatSlideView's handler is private, so it is read by reflection to build the slide
        // view's bridge the way the view would.
        Field handler = FloatSlideView.class.getDeclaredField("handler");
        handler.setAccessible(true);
        Handler h = (Handler) handler.get(FloatSlideView.create(lm.activity, FloatSlideView.Positon.LEFT));
        FloatSlideView.SdkJs js = new FloatSlideView.SdkJs(lm.activity, null, h);
        assertFalse(new JSONObject(js.getUserInfo()).getJSONObject("user_info").has("password"));

        js.PhoneCallTask("4007654321");
        lm.settle();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(ask.getContext().getResources().getIdentifier("tv_right", "id", lm.app.getPackageName())).performClick();
        assertEquals("tel:4007654321", shadowOf(lm.app).getNextStartedActivity().getDataString());

        // A password changed through this bridge must also survive a reset and a fresh start.
        js.UpdatePassword("secret8");
        LmFlow.reset();
        lm.init();
        assertEquals(name, CallbackResultService.mSession.userName);
        assertEquals("secret8", CallbackResultService.mSession.password);
    }
}
