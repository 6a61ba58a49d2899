/*
 * Drives the mumu channel end to end through FusionCommonSdk against StandInServer. A plain
 * Activity plays the game, and a listener appends one string per callback to events. setUp starts
 * the server, marks Cashier unpaid and waits for init, so every test begins with events holding
 * "init"; tearDown calls onDestroy. Robolectric only records the activities the SDK starts, so
 * opened builds each one from the last started intent and checks its class. Replies finish on the
 * main looper or other threads, so await and playUntil idle the looper and poll until a condition
 * holds, or fail with their label.
 */
package fusion.sdk.channel.mumu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obbedex.services.activity.H5LaunchActivity;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.online.OnlineTimeStore;
import com.obbedex.services.login.account.SavedAccount;
import com.obbedex.services.login.account.SavedAccountStore;
import com.obbedex.services.util.Res;
import com.obbedex.services.util.WebTokenObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import mumupay.Cashier;
import standin.Settings;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MumuTest {
    /**
     * Entries are kept in arrival order, and last() reads the newest. A login entry is "login "
     * followed by the JSON the SDK passed, which userId parses by skipping those six characters.
     */
    private final List<String> events = new ArrayList<>();
    /** The game: what reaches it. */
    private final FusionsdkListener listener = new FusionsdkListener() {
        @Override
        public void initSuc(String msg) {
            events.add("init");
        }

        @Override
        public void initFailed(String msg) {
            events.add("init failed");
        }

        @Override
        public void onLoginSuc(String json) {
            events.add("login " + json);
        }

        @Override
        public void onLoginFailed(String msg) {
            events.add("login failed");
        }

        @Override
        public void onLogout(boolean isRelogin) {
            events.add("logout");
        }

        @Override
        public void onPaySuc(String msg) {
            events.add("paid " + msg);
        }

        @Override
        public void onPayFail(String msg) {
            events.add("pay failed");
        }

        @Override
        public void onExit() {
            events.add("exit");
        }

        // onResult adds nothing, so it never changes last() or the event count that login(int)
        // relies on.
        @Override
        public void onResult(int code, String msg) {
        }
    };
    private final FusionCommonSdk sdk = FusionCommonSdk.getInstance();
    private ActivityController<Activity> game;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Cashier is set through a static call, so each test starts unpaid whatever the test
        // before it did.
        Cashier.setPaid(false);
        game = Robolectric.buildActivity(Activity.class).setup();
        sdk.FusionInit(game.get(), listener);
        // Every test needs init to have reached the game first; a failure here is labelled init.
        await("init", () -> last().equals("init"));
    }

    @After
    public void tearDown() {
        sdk.onDestroy(game.get());
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s of real time. The
     * condition is checked once more at the end, so a failure carries the label.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Plays on, two minutes (one tick of the online timer) at a time. */
    private static void playUntil(String what, BooleanSupplier done) throws InterruptedException {
        // Of at most 200 rounds, every 25th (0, 25, up to 175, eight in all) moves the main
        // looper's clock two minutes ahead, so at most 16 minutes of game time pass. The 20 ms
        // sleeps between rounds give other threads time to reply.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            if (i % 25 == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /**
     * Returns an empty string when nothing has arrived, so equals and startsWith checks never meet
     * null.
     */
    private String last() {
        return events.isEmpty() ? "" : events.get(events.size() - 1);
    }

    /** The activity the program started last, created and shown. */
    private static <T extends Activity> T opened(Class<T> type) {
        // Taking the intent removes it from the queue, so the next call sees the one after it. The
        // class check fails the test if a different page was opened.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling after setup lets work posted during start-up run before the caller looks at the
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private void pickAccount(LaunchActivity page, int position) {
        GridView grid = page.findViewById(Res.id.account_grid);
        // Clicks a grid item the way a tap would: the adapter builds that position's view, and
        // position also serves as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** Signs in on the login page with a mobile number and a password; returns the page. */
    private LaunchActivity signIn(String mobile) throws Exception {
        sdk.FusionLogin(game.get());
        LaunchActivity page = opened(LaunchActivity.class);
        ((EditText) page.findViewById(Res.id.mobile_input)).setText(mobile);
        ((EditText) page.findViewById(Res.id.password_input)).setText("secret1");
        click(page, Res.id.sign_in_button);
        // Waits on the JSON form of the login entry, so "login failed" does not end the wait.
        await("signed in", () -> last().startsWith("login {"));
        return page;
    }

    private String userId() throws Exception {
        // substring(6) drops "login " from the newest event, so this must only run right after a
        // successful login entry.
        return new JSONObject(last().substring(6)).getString("user_id");
    }

    /**
     * expectedEvents counts every entry including init. For example, after init and one sign-in
     * there are 2, so login(3) waits for this login to add exactly the third.
     */
    private void login(int expectedEvents) throws Exception {
        sdk.FusionLogin(game.get());
        await("logged in", () -> events.size() == expectedEvents && last().startsWith("login {"));
    }

    private void logout() throws Exception {
        sdk.FusionLogout(game.get(), true);
        await("logged out", () -> last().equals("logout"));
    }

    @Test
    public void firstLoginSignsUpOnTheLoginPage() throws Exception {
        LaunchActivity page = signIn("13800000001");

        assertEquals("mumu", new JSONObject(last().substring(6)).getString("channel"));
        LoginInfo info = UserDataStore.getInstance().getLastLoginInfo();
        assertTrue(info.getUid() > 10000 && info.isLogin());
        assertTrue(page.isFinishing());
    }

    @Test
    public void laterStartLogsInSilentlyUntilTheServerDropsTheToken() throws Exception {
        signIn("13800000002");
        String user = userId();

        login(3);
        assertEquals(user, userId());
        // The silent login must open no activity, so the queue of started activities stays empty.
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // The token is revoked on the server through SdkApiClient, outside FusionCommonSdk, so the
        // next FusionLogin meets a token the server has dropped.
        SdkApiClient.getInstance().logout(new WebTokenObserver<Envelope>(game.get()) {
            @Override
            public void onSuccess(Envelope envelope) {
                events.add("revoked");
            }
        });
        await("token revoked", () -> last().equals("revoked"));
        sdk.FusionLogin(game.get());
        // The dropped token is expected to clear the stored login, and then the login page opens.
        await("login page", () -> UserDataStore.getInstance().getLastLoginInfo() == null);
        opened(LaunchActivity.class);
    }

    @Test
    public void savedAccountLogsInAndARejectedKeyRemovesIt() throws Exception {
        signIn("13800000003");
        String user = userId();
        logout();

        sdk.FusionLogin(game.get());
        // Position 0 picks the account saved by the sign-in above.
        pickAccount(opened(LaunchActivity.class), 0);
        await("saved account login", () -> last().startsWith("login {"));
        assertEquals(user, userId());
        // Events so far are init, login, logout and the saved-account login, so the silent login
        // is the fifth.
        login(5);
        assertNull(shadowOf(game.get()).getNextStartedActivity());

        // A saved account with a key the server does not accept. Added last, it is expected first
        // in the grid, so position 0 below picks it.
        SavedAccountStore.INSTANCE.add(new SavedAccount("13900000099", 99, "stale-key"));
        logout();
        sdk.FusionLogin(game.get());
        LaunchActivity page = opened(LaunchActivity.class);
        pickAccount(page, 0);
        // Rejecting its key leaves only the account from sign-in. The rejected account's mobile
        // number is expected to be put in the input field.
        await("stale account removed", () -> SavedAccountStore.INSTANCE.getAccounts().size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13900000099", ((TextView) page.findViewById(Res.id.mobile_input)).getText().toString());
    }

    @Test
    public void leavingASavedAccountsVerificationShowsTheAccountsAgain() throws Exception {
        signIn("13800004021");
        logout();
        // With mumu.verify set to this mobile, picking its saved account is expected to open the
        // verification page; finally resets the settings, so later tests do not see the value.
        Settings.set("mumu.verify", "13800004021");
        try {
            sdk.FusionLogin(game.get());
            LaunchActivity page = opened(LaunchActivity.class);
            pickAccount(page, 0);
            Application app = RuntimeEnvironment.getApplication();
            await("verification page", () -> shadowOf(app).peekNextStartedActivity() != null);
            // The verification page is opened and destroyed without being completed, as leaving it
            // would.
            Robolectric.buildActivity(H5LaunchActivity.class, shadowOf(app).getNextStartedActivity()).setup().pause().stop().destroy();
            await("accounts shown", () -> page.findViewById(Res.id.account_grid).getVisibility() == View.VISIBLE);
        } finally {
            Settings.reset();
        }
    }

    @Test
    public void accountPageLogsOutAndCancelReturns() throws Exception {
        signIn("13800000004");
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The floating view is taken as the last child added to the game's content after sign-in.
        View floating = content.getChildAt(content.getChildCount() - 1);

        floating.performClick();
        LaunchActivity account = opened(LaunchActivity.class);
        click(account, Res.id.cancel_button);
        assertTrue(account.isFinishing());

        floating.performClick();
        account = opened(LaunchActivity.class);
        click(account, Res.id.logout_button);
        await("logged out", () -> last().equals("logout"));
        assertTrue(account.isFinishing());
        // After logout, the login page must open with the logged-out mobile in the prefer_mobile
        // extra, and the floating view must be detached.
        assertEquals("13800000004", opened(LaunchActivity.class).getIntent().getStringExtra("prefer_mobile"));
        assertNull(floating.getParent());

        // A login after logout must open the login page instead of logging in silently.
        sdk.FusionLogin(game.get());
        opened(LaunchActivity.class);
    }

    @Test
    public void onlineTimeReachesTheServerAndTheLimitEndsTheGame() throws Exception {
        signIn("13800000005");
        String gameId = game.get().getPackageName();
        String uid = String.valueOf(UserDataStore.getInstance().getLastLoginInfo().getUid());
        ViewGroup content = game.get().findViewById(android.R.id.content);
        int views = content.getChildCount();

        // With 50 minutes of online time stored, playing on must add a notice view to the game's
        // content, and the stored time must read 0 afterwards.
        OnlineTimeStore.setOnlineTime(gameId, uid, Duration.ofMinutes(50).toMillis());
        playUntil("notice shown", () -> content.getChildCount() == views + 1);
        assertTrue(((TextView) content.getChildAt(views)).getText().toString().contains("剩余"));
        assertEquals(0, OnlineTimeStore.getOnlineTime(gameId, uid));

        // With 10 minutes stored, playing on must open the warning page instead.
        OnlineTimeStore.setOnlineTime(gameId, uid, Duration.ofMinutes(10).toMillis());
        playUntil("warning shown", () -> shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MultiLaunchActivity warning = opened(MultiLaunchActivity.class);
        // Back must not close the warning; only its confirm button logs out and closes it.
        warning.onBackPressed();
        assertFalse(warning.isFinishing());
        click(warning, Res.id.mumu_btn_confirm);
        await("logged out", () -> last().equals("logout"));
        assertFalse(UserDataStore.getInstance().getLastLoginInfo().isLogin());
        assertTrue(warning.isFinishing());
    }

    @Test
    public void timeInTheBackgroundIsNotOnlineTime() throws Exception {
        signIn("13800000007");
        String gameId = game.get().getPackageName();
        String uid = String.valueOf(UserDataStore.getInstance().getLastLoginInfo().getUid());
        // Seventy minutes of looper time pass while the game is paused. After resume, the first
        // tick must record exactly 2 minutes, so none of the paused time counts.
        game.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(70));
        game.resume();
        playUntil("one tick", () -> OnlineTimeStore.getOnlineTime(gameId, uid) > 0);
        assertEquals(Duration.ofMinutes(2).toMillis(), OnlineTimeStore.getOnlineTime(gameId, uid));
    }

    @Test
    public void payIsUnpaidUntilTheProviderIsPaidAndMinorsAreLimited() throws Exception {
        signIn("13800000006");
        FusionPayParams order = new FusionPayParams();
        order.setOrderId("cp-1");
        order.setProductId("gem");
        order.setProductName("Gems");
        order.setBuyNum(1);
        order.setPer_price(600);
        order.setTotalPrice(600);

        // The first pay fails because setUp left Cashier unpaid. After setPaid(true) the same
        // order succeeds, and the callback JSON must carry the product id as goodsId.
        sdk.FusionPay(game.get(), order);
        await("unpaid", () -> last().equals("pay failed"));
        Cashier.setPaid(true);
        sdk.FusionPay(game.get(), order);
        await("paid", () -> last().startsWith("paid "));
        assertTrue(last().contains("\"goodsId\":\"gem\""));

        // With the total raised to 6000, the pay must be refused and a warning page opened whose
        // text contains 50.
        order.setTotalPrice(6000);
        sdk.FusionPay(game.get(), order);
        await("refused", () -> last().equals("pay failed") && shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MultiLaunchActivity warning = opened(MultiLaunchActivity.class);
        assertTrue(((TextView) warning.findViewById(Res.id.mumu_warning_txt)).getText().toString().contains("50"));
    }

    @Test
    public void quitAsksFirst() {
        sdk.FusionExit(game.get());
        // The negative button must close the dialog without an exit callback, so last() is still
        // init; the positive one sends exit.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("init", last());

        sdk.FusionExit(game.get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit", last());
    }

    @Test
    public void signInTheServerAsksToVerifyGoesOnAfterTheVerificationPageAndACancelEndsIt() throws Exception {
        Settings.set("mumu.verify", "13800004020");
        try {
            sdk.FusionLogin(game.get());
            LaunchActivity page = opened(LaunchActivity.class);
            ((EditText) page.findViewById(Res.id.mobile_input)).setText("13800004020");
            ((EditText) page.findViewById(Res.id.password_input)).setText("secret1");
            Application app = RuntimeEnvironment.getApplication();
            // The same sign-in runs twice. First the verification page is left with back, which
            // must end the attempt with no login and no new page. Then a link from the page's HTML
            // is followed, which must let the sign-in finish.
            for (boolean cancel : new boolean[]{true, false}) {
                click(page, Res.id.sign_in_button);
                await("verification page", () -> shadowOf(app).peekNextStartedActivity() != null);
                ActivityController<H5LaunchActivity> h5 = Robolectric.buildActivity(H5LaunchActivity.class,
                        shadowOf(app).getNextStartedActivity()).setup();
                // The WebView is taken as the first child of the page's content view.
                WebView web = (WebView) ((ViewGroup) h5.get().findViewById(android.R.id.content)).getChildAt(0);
                if (cancel) {
                    h5.get().onBackPressed();
                    assertTrue(h5.get().isFinishing());
                } else {
                    // Reads the loaded page's HTML from the server and takes the first href.
                    // shouldOverrideUrlLoading returning true shows that the page handles that
                    // link itself.
                    String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
                    Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
                    assertTrue(html, link.find());
                    assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
                }
                h5.pause().stop().destroy();
                // After the page is destroyed, 300 ms and an idle give any follow-up a chance to
                // start an activity; none may.
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                assertNull(shadowOf(app).peekNextStartedActivity());
            }
            await("signed in", () -> last().startsWith("login {"));
            // Only init and one login entry are present, so the cancelled attempt reported neither
            // success nor failure.
            assertEquals(2, events.size());
            assertTrue(page.isFinishing());
        } finally {
            Settings.reset();
        }
    }

    @Test
    public void silentLoginCountsTheGameInFront() throws Exception {
        signIn("13800000101");
        // The second login here is silent. The 50-minute seed below must still produce the notice,
        // so online time is counted for a game logged in this way too.
        login(3);
        String uid = String.valueOf(UserDataStore.getInstance().getLastLoginInfo().getUid());
        ViewGroup content = game.get().findViewById(android.R.id.content);
        int views = content.getChildCount();

        OnlineTimeStore.setOnlineTime(game.get().getPackageName(), uid, Duration.ofMinutes(50).toMillis());
        playUntil("notice shown", () -> content.getChildCount() == views + 1);
    }
}
