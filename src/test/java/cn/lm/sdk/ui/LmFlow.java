package cn.lm.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.ui.floatView.FlyingBall;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The LM channel as FusionCommonSdk drives it (tests run under GameSdkTest.LmApp, the manifest's application naming
 * that channel), up to the login screens it opens; what the game hears is in {@link #game}.
 */
public class LmFlow {
    /**
     * Callback log in arrival order; the prefixes ("login ", "logout ", "result ") are what
     * heard() and the tests match on.
     */
    public final List<String> game = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity activity;
    /**
     * Static counter added to every generated name, so two names made in the same nanosecond still
     * differ, even across tests in one run.
     */
    private static int names;
    /**
     * Cursor into game: entries before this index have already been consumed by init() or heard().
     */
    private int heard;
    /**
     * Wall-clock time of the previous click() in ms; it starts at 0, so the first click never
     * sleeps.
     */
    private long lastTap;

    private final FusionsdkListener listener = new FusionsdkListener() {
        public void initSuc(String msg) { game.add("initSuc"); }
        public void initFailed(String msg) { game.add("initFailed " + msg); }
        // The JSON follows a six-character prefix, which LoginScreensTest strips with
        // substring(6).
        public void onLoginSuc(String json) { game.add("login " + json); }
        public void onLoginFailed(String msg) { game.add("loginFailed " + msg); }
        public void onLogout(boolean isRelogin) { game.add("logout " + isRelogin); }
        public void onPaySuc(String msg) { game.add("paid"); }
        public void onPayFail(String msg) { game.add("payFailed"); }
        public void onExit() { game.add("exit"); }
        public void onResult(int code, String msg) { game.add("result " + code + " " + msg); }
    };

    /** Starts the stand-in and the LM channel and waits for init. */
    public LmFlow() throws Exception {
        // Must run before the activity is built and init starts, or the channel would pick up
        // singletons and session flags from an earlier test.
        reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init();
    }

    /** Starts the stand-in and drops the LM channel's singletons and session left by an earlier test. */
    public static void reset() throws Exception {
        StandInServer.start();
        for (Class<?> c : new Class<?>[]{ApiClient.class, UserDataBase.class, FlyingBall.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only fields typed as the class itself are nulled, which are the fields holding
                // that class's own instance; other fields keep their values.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // These static flags are what the tests read to tell whether init, login or one-tap login
        // happened, so each test starts from false and no session.
        CallbackResultService.isInit = false;
        CallbackResultService.isLogin = false;
        CallbackResultService.isAutoPhoneLogin = false;
        CallbackResultService.mSession = null;
    }

    public void init() {
        // Only entries added after this index count, so a repeated init() within one test waits
        // for its own callback.
        int before = game.size();
        FusionCommonSdk.getInstance().FusionInit(activity, listener);
        // The first new entry must be initSuc; if initFailed arrives instead, the wait runs out
        // and the assertion message shows it.
        await(() -> game.size() > before && game.get(before).equals("initSuc"));
        // Moves the cursor past init's callbacks so a later heard() cannot match them.
        heard = game.size();
    }

    public void end() {
        // Creating and then destroying the service runs its lifecycle once as test teardown.
        Robolectric.buildService(CallbackResultService.class).create().destroy();
    }

    public static String newName() {
        // The nanoTime remainder keeps at most eight digits; for example, nanoTime 123456789 with
        // counter 1 gives "lmui" + 23456789 + 1, which is "lmui234567891".
        return "lmui" + System.nanoTime() % 100000000 + (++names);
    }

    public void await(BooleanSupplier done) {
        // A 15-second wall-clock limit; the assertion inside the loop fails once it passes and
        // reports what the game heard and the latest toast.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; the game heard " + game + ", toast " + ShadowToast.getTextOfLatestToast(),
                    System.currentTimeMillis() < end);
            // Each round advances simulated main-looper time by 100 ms, running posted callbacks
            // and timers, then yields so background request threads can get on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
    }

    /** Waits for the game to hear something new that starts with what. */
    public String heard(String what) {
        // Only the newest entry is compared, so when several callbacks arrive together the earlier
        // ones are skipped, not matched.
        await(() -> game.size() > heard && game.get(game.size() - 1).startsWith(what));
        heard = game.size();
        // Returns that newest entry; the cursor now sits past it.
        return game.get(heard - 1);
    }

    public void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent that from started; it is consumed, and it is null if nothing was
        // started, which fails on getComponent().
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The new activity is built from the captured intent so it gets the extras the channel put
        // there.
        T next = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return next;
    }

    /** The game asks the channel to log in: the login activity it opens. */
    public LoginActivity login() {
        FusionCommonSdk.getInstance().FusionLogin(activity);
        return next(activity, LoginActivity.class);
    }

    /** Logs in again with a saved session: the auto-login screen, and "change account" on it. */
    public LoginActivity changeAccount() throws InterruptedException {
        // Needs a saved session from an earlier login in the same test; otherwise the screen is
        // not AutoLoginFragment and the assertion fails.
        LoginActivity login = login();
        assertEquals("cn.lm.sdk.ui.fragment.AutoLoginFragment", screen(login).getName());
        click(login, "pb_login_auto_change_account");
        return login;
    }

    public static View view(Activity a, String id) {
        // Resolves the id by its resource name at runtime; the assertion message is the id name
        // when the view is missing.
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        assertTrue(id, v != null);
        return v;
    }

    public void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Taps, over a second after the last tap: the screens drop a tap within 1 s of the one before. */
    public void click(Activity a, String id) throws InterruptedException {
        // Sleeps out what remains of 1.1 s since the last tap: with lastTap 1000 and now 1400 it
        // sleeps 700 ms, and the 100 ms beyond one second is margin.
        Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
        view(a, id).performClick();
        lastTap = System.currentTimeMillis();
        // Lets work the click posted to the main looper run before the test checks the screen.
        settle();
    }

    public static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The screen the login activity shows. */
    public static Class<?> screen(FragmentActivity a) {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // The last fragment in the manager's list is taken as the one on screen; null when none is
        // attached.
        return f.isEmpty() ? null : f.get(f.size() - 1).getClass();
    }

    public static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The whole response body is read and decoded as UTF-8; a non-2xx status throws from
            // getInputStream.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** An account the stand-in registered directly. */
    public String account(String password) throws Exception {
        String name = newName();
        fetch(ApiClient.getInstance(activity).register(name, password, 0));
        return name;
    }

    /** A new account, signed in on the login screen as a player would; its name. */
    public String signIn() throws Exception {
        String name = account("secret1");
        LoginActivity login = login();
        ((CheckBox) view(login, "pb_login_acceptAgreement")).setChecked(true);
        // That button leads to the account login screen (the one LoginScreensTest.choose asserts
        // as AccountLoginFragment).
        click(login, "pb_login_account_register");
        type(login, "pb_login_account_username", name);
        type(login, "pb_login_account_password", "secret1");
        click(login, "pb_login_account_login");
        // Blocks until the login callback arrives, then settles the looper so work posted after it
        // has run too.
        heard("login ");
        settle();
        return name;
    }
}
