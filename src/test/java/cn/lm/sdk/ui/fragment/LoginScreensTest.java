package cn.lm.sdk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.GameSdkTest;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.LmFlow;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.SpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.time.Duration;

import standin.LmApi;
import standin.Settings;

/** The LM login and register screens, from the LoginActivity the LM channel opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSdkTest.LmApp.class)
public class LoginScreensTest {
    /**
     * Static counter giving each code() call its own number, "1390000" plus four digits: the first
     * call uses 13900000001, so LmApi.code never returns a code sent to an earlier phone.
     */
    private static int phones;
    private LmFlow lm;

    @Before
    public void setUp() throws Exception {
        // A new LmFlow per test resets the channel's singletons and session and waits for init.
        lm = new LmFlow();
    }

    @After
    public void tearDown() {
        // Server overrides set by a test are cleared before the service is torn down.
        Settings.reset();
        lm.end();
    }

    /** LoginFragment with the agreement ticked, then one of its three buttons. */
    private LoginActivity choose(String button) throws InterruptedException {
        LoginActivity login = lm.login();
        // Without a saved session the channel opens LoginFragment; the agreement box is ticked
        // directly because the screen refuses its buttons while it is unchecked.
        assertEquals(LoginFragment.class, LmFlow.screen(login));
        ((CheckBox) LmFlow.view(login, "pb_login_acceptAgreement")).setChecked(true);
        lm.click(login, button);
        return login;
    }

    /** Signs in on the account screen with the given name and password. */
    private LoginActivity accountLogin(String name, String password) throws InterruptedException {
        LoginActivity login = choose("pb_login_account_register");
        lm.type(login, "pb_login_account_username", name);
        lm.type(login, "pb_login_account_password", password);
        lm.click(login, "pb_login_account_login");
        return login;
    }

    /** The server's register-screen choice (init's reg_ui_cfg; 1 = with real name), and the init that hears it. */
    private void regUi(int cfg) {
        // The server value only reaches the channel through init's response, so init runs again
        // after the setting changes.
        Settings.set("lm.reg_ui_cfg", "" + cfg);
        lm.init();
    }

    /** Asks for a code on the screen and types the one the stand-in sent to the phone. */
    private String code(LoginActivity login, String phoneField, String getCode, String codeField) throws InterruptedException {
        String phone = "1390000" + String.format("%04d", ++phones);
        lm.type(login, phoneField, phone);
        lm.click(login, getCode);
        lm.await(() -> LmApi.code(phone) != null && LmFlow.text(login, getCode).endsWith("秒"));
        lm.type(login, codeField, LmApi.code(phone));
        return phone;
    }

    private static int pictures() {
        // listFiles() gives null when the directory does not exist, which counts as zero pictures.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? 0 : files.length;
    }

    private JSONObject loggedIn(LoginActivity login) throws Exception {
        // Drops the six-character "login " prefix and parses the rest as the login JSON.
        JSONObject user = new JSONObject(lm.heard("login ").substring(6));
        assertEquals("daqian", user.getString("channel"));
        assertTrue(CallbackResultService.isLogin);
        // A successful login finishes the login activity; a screen that stays open means the flow
        // stopped short.
        assertTrue(login.isFinishing());
        return user;
    }

    @Test
    public void accountLoginShowsTheServersMessageForAWrongPassword() throws Exception {
        String name = lm.account("secret1");
        LoginActivity login = choose("pb_login_account_register");
        assertEquals(AccountLoginFragment.class, LmFlow.screen(login));
        lm.type(login, "pb_login_account_username", name);
        lm.type(login, "pb_login_account_password", "wrong12");
        lm.click(login, "pb_login_account_login");
        // The toast must carry the server's message text, not a locally built one.
        lm.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The failed attempt leaves the screen open, so the retry below runs on the same activity.
        assertFalse(login.isFinishing());

        lm.type(login, "pb_login_account_password", "secret1");
        lm.click(login, "pb_login_account_login");
        loggedIn(login);
        assertEquals(name, CallbackResultService.mSession.userName);
    }

    @Test
    public void quickAndAccountRegisterLogInAndSaveThePictureOfTheCredentials() throws Exception {
        // Config 0 gives the plain quick-register screen; with no override, the realName test
        // below gets the real-name register screen.
        regUi(0);
        int pictures = pictures();
        LoginActivity login = choose("pb_login_account_fast_register");
        assertEquals(QuickRegisterFragment.class, LmFlow.screen(login));
        // Quick register fills in both name and password itself; the generated name is kept to
        // compare with the session.
        String generated = LmFlow.text(login, "pb_register_account_username");
        assertFalse(LmFlow.text(login, "pb_register_account_password").isEmpty());
        lm.click(login, "pb_register_account_register");
        loggedIn(login);
        assertEquals(generated, CallbackResultService.mSession.userName);
        // Each successful register saves exactly one new picture of the credentials in the public
        // Pictures directory.
        assertEquals(pictures + 1, pictures());

        // The quick-registered session makes the next login an auto-login, which changeAccount
        // leaves for the account screen.
        login = lm.changeAccount();
        lm.click(login, "pb_login_account_to_register");
        assertEquals(AccountRegisterFragment.class, LmFlow.screen(login));
        String name = LmFlow.newName();
        lm.type(login, "pb_register_account_username", name);
        lm.type(login, "pb_register_account_password", "secret2");
        lm.click(login, "pb_register_account_register");
        loggedIn(login);
        assertEquals(name, CallbackResultService.mSession.userName);
        assertEquals(pictures + 2, pictures());
    }

    @Test
    public void phoneRegisterAndPhoneCodeLoginUseTheCodeTheServerSent() throws Exception {
        regUi(0);
        LoginActivity login = choose("pb_login_phone_phone_register");
        assertEquals(PhoneLoginFragment.class, LmFlow.screen(login));
        lm.click(login, "tv_pb_login_phone_register");
        assertEquals(PhoneRegisterFragment.class, LmFlow.screen(login));
        String phone = code(login, "pb_register_phone_number", "pb_register_phone_get_code", "pb_register_phone_code");
        lm.click(login, "pb_register_phone_register");
        loggedIn(login);
        assertEquals(phone, CallbackResultService.mSession.mobile);

        // a phone account has no password to log in again with: the login screen comes back
        login = choose("pb_login_phone_phone_register");
        assertEquals(PhoneLoginFragment.class, LmFlow.screen(login));
        lm.type(login, "pb_login_phone_number", phone);
        lm.click(login, "pb_login_phone_get_code");
        // login was reassigned above, so the lambda needs this effectively final copy.
        LoginActivity sent = login;
        lm.await(() -> LmApi.code(phone) != null && LmFlow.text(sent, "pb_login_phone_get_code").endsWith("秒"));
        lm.type(login, "pb_login_phone_code", LmApi.code(phone));
        lm.click(login, "pb_login_phone_game_login");
        loggedIn(login);
        assertEquals(phone, CallbackResultService.mSession.mobile);
    }

    @Test
    public void realNameRegisterByAccountAndByPhone() throws Exception {
        // No reg_ui_cfg override here, so quick register opens the real-name register screen.
        LoginActivity login = choose("pb_login_account_fast_register");
        assertEquals(AccountRealNameRegisterFragment.class, LmFlow.screen(login));
        lm.type(login, "pb_register_real_name", "张三");
        lm.type(login, "pb_register_real_name_id_number", "110105199001011234");
        lm.click(login, "pb_register_real_name_account_register");
        loggedIn(login);
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
        assertTrue(CallbackResultService.mSession.age >= 18);

        // Leaving the auto-login screen, the phone login button and then the register link lead to
        // the real-name phone register screen.
        login = lm.changeAccount();
        lm.click(login, "pb_login_account_phone_login");
        lm.click(login, "tv_pb_login_phone_register");
        assertEquals(PhoneRealNameRegisterFragment.class, LmFlow.screen(login));
        String phone = code(login, "pb_register_real_name_phone_number", "pb_register_real_name_phone_get_code",
                "pb_register_real_name_phone_code");
        lm.type(login, "pb_register_real_name", "李四");
        lm.type(login, "pb_register_real_name_id_number", "11010520100101123X");
        lm.click(login, "pb_register_real_name_phone_register");
        loggedIn(login);
        assertEquals(phone, CallbackResultService.mSession.mobile);
        assertTrue(CallbackResultService.mSession.age < 18);
    }

    @Test
    public void theRealNamePageFollowsARegisterWhenTheServerAsksForIt() throws Exception {
        // Config 2 puts the real-name page after register instead of on the register screen
        // itself.
        regUi(2);
        LoginActivity login = choose("pb_login_account_fast_register");
        lm.click(login, "pb_register_account_register");
        // Register alone does not log in: the game hears nothing until the real-name page is
        // submitted.
        lm.await(() -> RealNameFragment.class == LmFlow.screen(login));
        assertFalse(CallbackResultService.isLogin);
        assertEquals(1, SpUtils.getIntValue(lm.app, "log2_8"));

        lm.type(login, "pb_real_name_add_name", "王五");
        lm.type(login, "pb_real_name_add_id_number", "110105199203041234");
        lm.click(login, "pb_real_name_add_commit");
        loggedIn(login);
        assertEquals("110105199203041234", LmApi.last("user/real_name").getString("id_number"));
        assertEquals(1, CallbackResultService.mSession.realNameStatus);
    }

    @Test
    public void theBindPhonePageFollowsALoginWhenTheServersRiskRuleAsks() throws Exception {
        String name = lm.account("secret4");
        // With these risk settings the bind-phone page comes after a correct password and holds
        // back the login callback until a phone is bound.
        Settings.set("lm.risk_tips_cfg.mode", "1");
        Settings.set("lm.risk_tips_cfg.showtype", "1");
        LoginActivity login = accountLogin(name, "secret4");
        lm.await(() -> BindPhoneFragment.class == LmFlow.screen(login));
        assertFalse(CallbackResultService.isLogin);

        String phone = code(login, "pb_bind_phone_add_name", "pb_bind_phone_get_code", "pb_bind_phone_add_code");
        lm.click(login, "pb_bind_phone_add_commit");
        loggedIn(login);
        assertEquals(phone, LmApi.last("user/bind_phone").getString("phone"));
        assertEquals(phone, CallbackResultService.mSession.mobile);
    }

    @Test
    public void theOnceADayBindPhonePageComesBackOnALaterDay() throws Exception {
        String name = lm.account("secret5");
        Settings.set("lm.risk_tips_cfg.mode", "1");
        LoginActivity login = accountLogin(name, "secret5");
        lm.await(() -> BindPhoneFragment.class == LmFlow.screen(login));

        // the day of that first login is kept; moved back, the next login is on a later day
        SharedPreferences days = PreferenceManager.getDefaultSharedPreferences(lm.app);
        // The day of the first showing is stored in default SharedPreferences under lastTime in
        // yyyy-MM-dd form.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), days.getString("lastTime", null));
        days.edit().putString("lastTime", "2000-01-01").apply();
        LoginActivity again = lm.login();
        // Three seconds of main-looper time let the timed steps of the new login screen fire
        // before waiting for the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        lm.await(() -> BindPhoneFragment.class == LmFlow.screen(again));
    }

    @Test
    public void theLoginScreenShowsTheCachedLogoWhenTheServerAsks() throws Exception {
        Settings.set("lm.isdisplay", "1");
        // Logo display is switched on and a logo value is set; init runs again so the channel
        // reads both.
        Settings.set("fusion.logo", "3366cc");
        lm.init();
        File dir = new File(lm.app.getCacheDir(), "imgcache");
        dir.mkdirs();
        // The file name is the MD5 of the logo value from init plus ".png", in cacheDir/imgcache,
        // so the screen finds the logo cached and needs no download.
        String png = EncoderUtil.encodeByMD5(CallbackResultService.initResult.getLogin_logo()) + ".png";
        try (FileOutputStream out = new FileOutputStream(new File(dir, png))) {
            // Any valid PNG will do; 4×4 keeps the file small.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(View.VISIBLE, LmFlow.view(lm.login(), "img_logo").getVisibility());
    }

    @Test
    public void oneTapLoginSignsInWithTheOperatorsToken() throws Exception {
        // A ready SIM with a line number is what the one-tap path needs; init runs again so the
        // channel detects it.
        ShadowTelephonyManager sim = shadowOf(lm.app.getSystemService(TelephonyManager.class));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        sim.setSimOperator("46000");
        sim.setLine1Number("13800138000");
        lm.init();
        lm.await(() -> CallbackResultService.isAutoPhoneLogin);

        LoginActivity login = lm.login();
        // The one-tap screen logs in without any click, so the test goes straight to checking the
        // login.
        assertEquals(PhoneLoginAuthFragment.class, LmFlow.screen(login));
        loggedIn(login);
        // The login request carried the operator's token rather than a name and password.
        assertNotNull(LmApi.last("user/login").optString("login_token", null));
    }

    @Test
    public void autoLoginUsesTheSavedSessionUnlessTheAccountIsChanged() throws Exception {
        String name = lm.account("secret3");
        LoginActivity login = accountLogin(name, "secret3");
        loggedIn(login);

        login = lm.login();
        assertEquals(AutoLoginFragment.class, LmFlow.screen(login));
        assertEquals(name, LmFlow.text(login, "pb_login_auto_username"));
        // Counts logins so far, so the next check sees only the auto-login's own request.
        int logins = LmApi.calls("user/login");
        // Three seconds of looper time let the auto-login countdown fire; it sends exactly one
        // login request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        loggedIn(login);
        assertEquals(logins + 1, LmApi.calls("user/login"));

        login = lm.changeAccount();
        assertEquals(AccountLoginFragment.class, LmFlow.screen(login));
        assertFalse(CallbackResultService.isLogin);
        // Four seconds, longer than the countdown needed above, prove that changing the account
        // stopped it: no request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(logins + 1, LmApi.calls("user/login"));
        // The account screen is pre-filled with the saved session's name.
        assertEquals(name, LmFlow.text(login, "pb_login_account_username"));
    }

    @Test
    public void leavingTheAutoLoginScreenBeforeItsCountdownLogsNoOneIn() throws Exception {
        lm.signIn();
        LoginActivity login = lm.login();
        assertEquals(AutoLoginFragment.class, LmFlow.screen(login));
        int logins = LmApi.calls("user/login");
        // Switches to the choice screen directly, as a player leaving auto-login would, before its
        // countdown ends.
        login.jump(LoginFragment.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Thread.sleep(1000); // a login the countdown sent would have reached the stand-in by now
        assertEquals(logins, LmApi.calls("user/login"));
        lm.settle();
        // The activity stays open: nothing logged in and nothing finished it.
        assertFalse(login.isFinishing());
    }

    @Test
    public void inputMistakesAreShownWithoutARequest() throws Exception {
        // Request counts are taken first, so the end can show the mistakes below sent nothing.
        int codes = LmApi.calls("send_code"), logins = LmApi.calls("user/login");
        LoginActivity login = lm.login();
        lm.click(login, "pb_login_phone_phone_register");
        assertEquals(LoginFragment.class, LmFlow.screen(login));
        // With the agreement unchecked the click is refused with a toast and the screen stays on
        // LoginFragment.
        assertEquals("请勾选<网络服务协议与隐私协议>", ShadowToast.getTextOfLatestToast());

        ((CheckBox) LmFlow.view(login, "pb_login_acceptAgreement")).setChecked(true);
        lm.click(login, "pb_login_phone_phone_register");
        lm.click(login, "pb_login_phone_get_code");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        lm.type(login, "pb_login_phone_number", "12345678901");
        // performClick skips click()'s wait, so this tap comes within a second of the one before;
        // the unchanged toast shows it was dropped.
        lm.view(login, "pb_login_phone_get_code").performClick(); // within 1 s: dropped
        lm.settle();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        lm.type(login, "pb_login_phone_code", "123456");
        lm.click(login, "pb_login_phone_game_login");
        // A number that starts with 12 is rejected by format, after the empty-number check passed.
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertEquals(codes, LmApi.calls("send_code"));
        assertEquals(logins, LmApi.calls("user/login"));
        // No session was created by any of the refused attempts.
        assertNull(CallbackResultService.mSession);
    }
}
