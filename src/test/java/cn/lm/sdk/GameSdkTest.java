/*
 * Drives the LM channel end to end as a game would. Each test starts FusionCommonSdk with a
 * listener that records every callback as a line in game, then performs login, payment, logout,
 * exit or role submission. It then waits on the main looper until the expected line or server
 * record appears. Accounts are registered directly on the server through ApiClient and then signed
 * in through the real login screens. Static state in CallbackResultService and LmFlow is reset by
 * hand between starts.
 */
package cn.lm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.db.UserDataBase;
import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.DeviceProperties;
import cn.lm.sdk.entry.RoleData;
import cn.lm.sdk.ui.BaseHintDialog;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.LmFlow;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.bean.ServerLoginResult;
import fusion.lm.communal.primary.listenercallbacks.IverifyListener;
import fusion.lm.communal.primary.listenercallbacks.loginStateListener;
import fusion.lm.communal.utils.various.GsonUtil;
import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;
import fusion.lm.means.proxy.FusionPayParams;
import fusion.lm.means.proxy.FusionUserExtraData;

import org.cocos2dx.javascript.AppFusion;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import standin.FusionApi;
import standin.LmApi;
import standin.Settings;

/** The LM channel (fusion.sdk.channel.lm.Lm over GameSdk) as FusionCommonSdk drives it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSdkTest.LmApp.class)
public class GameSdkTest {
    /** The manifest's application, its channel setting naming the LM channel. */
    public static class LmApp extends AppFusion {
        @Override
        protected void attachBaseContext(Context base) {
            // Written before super.attachBaseContext, so the setting is already in place for
            // whatever start-up the base application does.
            shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).applicationInfo.metaData
                    .putString("fusion_channel_class", "fusion.sdk.channel.lm.Lm");
            super.attachBaseContext(base);
        }
    }


    /**
     * Static so it keeps counting across test instances: names run player1, player2 and so on, so
     * no two registrations in one run collide.
     */
    private static int accounts;
    /**
     * Holds every listener callback in arrival order. Assertions look at indexes and prefixes, so
     * each entry's exact format matters.
     */
    private final List<String> game = new ArrayList<>();
    private final FusionsdkListener listener = new FusionsdkListener() {
        public void initSuc(String msg) { game.add("initSuc"); }
        public void initFailed(String msg) { game.add("initFailed " + msg); }
        // The JSON follows the 6-character prefix "login ", which is why login results are read
        // with substring(6).
        public void onLoginSuc(String json) { game.add("login " + json); }
        public void onLoginFailed(String msg) { game.add("loginFailed " + msg); }
        public void onLogout(boolean isRelogin) { game.add("logout " + isRelogin); }
        public void onPaySuc(String msg) { game.add("paid"); }
        public void onPayFail(String msg) { game.add("payFailed"); }
        public void onExit() { game.add("exit"); }
        public void onResult(int code, String msg) { game.add("result " + code); }
    };
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LmFlow.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the system destroys the service DoRelease stops: that ends the timers
        Robolectric.buildService(CallbackResultService.class).create().destroy();
    }

    private Bundle meta() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    private void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The count before FusionInit is the index of the first callback this start produces, so
        // repeated starts each wait for their own initSuc or initFailed.
        int inits = game.size();
        FusionCommonSdk.getInstance().FusionInit(activity, listener);
        await(() -> game.size() > inits && game.get(inits).startsWith("init"));
    }

    private void await(BooleanSupplier done) {
        // Polls for up to 30 seconds. Each round advances the main looper by 100 ms so posted work
        // and delayed timers run, then yields so background threads can deliver.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; the game heard " + game, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
    }

    private <T extends Activity> T next(Class<T> type) {
        // Takes the activity the game's screen last asked to start, checks it is the expected
        // class and builds it from that same intent so its extras reach it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** A new account the server registered, with the id number when given. */
    private String account(String idNumber) throws Exception {
        // Registers on the server directly, bypassing the screens. With an id number the account
        // is created already real-named, and its password always matches what login types.
        String name = "player" + (++accounts);
        ApiClient api = ApiClient.getInstance(activity);
        LmFlow.fetch(idNumber == null ? api.register(name, "secret1", 0) : api.registerRealName(name, "secret1", "李四", idNumber));
        return name;
    }

    /** FusionLogin, and the login screen it opens. */
    private LoginActivity openLogin() {
        FusionCommonSdk.getInstance().FusionLogin(activity);
        LoginActivity login = next(LoginActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    private void awaitLogin(int before) {
        await(() -> game.size() > before && game.get(before).matches("login(Failed)? .*"));
    }

    /** Logs the account in through the login screens, as a player would. */
    private void login(String name) {
        // Clears any session held from an earlier login or start before the login screen opens.
        CallbackResultService.mSession = null;
        LoginActivity login = openLogin();
        ((CheckBox) view(login, "pb_login_acceptAgreement")).setChecked(true);
        view(login, "pb_login_account_register").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) view(login, "pb_login_account_username")).setText(name);
        ((TextView) view(login, "pb_login_account_password")).setText("secret1");
        // Marks where this login's result will land, so awaitLogin waits for a login or
        // loginFailed line at exactly that index.
        int before = game.size();
        view(login, "pb_login_account_login").performClick();
        awaitLogin(before);
    }

    private FusionPayParams order(int fen) {
        FusionPayParams p = new FusionPayParams();
        p.setOrderId("cp" + System.nanoTime());
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setBuyNum(1);
        // In fen: order(600) is the 6.0-yuan purchase the cashier page shows.
        p.setTotalPrice(fen);
        p.setServerId("1");
        p.setServerName("s1");
        p.setRoleId("r1");
        p.setRoleName("hero");
        return p;
    }

    private String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog is showing, so an await on a title keeps polling until the
        // dialog appears.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(app.getResources().getIdentifier("tv_title", "id", app.getPackageName()))).getText().toString() : null;
    }

    @Test
    public void initReachesTheGameAndARefusedInitShowsTheServersMessage() throws Exception {
        start();
        assertEquals("initSuc", game.get(0));
        assertTrue(CallbackResultService.isInit);

        // Clears the init flag, blanks fusion_lm_pfGameId and reloads PolymerParams, so the second
        // start sends its request without a game id. The server's refusal then shows as a toast,
        // and as initFailed at index 1 after the first start's initSuc.
        CallbackResultService.isInit = false;
        meta().putString("fusion_lm_pfGameId", "");
        fusion.lm.communal.primary.PolymerParams.getInstance().load(app);
        start();
        assertEquals("initFailed 初始化失败", game.get(1));
        assertFalse(CallbackResultService.isInit);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("请求缺少 game_id"));
    }

    @Test
    public void theFusionServersLogoIsTheFloatBallsIcon() throws Exception {
        // The setting only needs to hold while start runs. The finally block restores the defaults
        // even if start fails.
        Settings.set("fusion.logo", "1e90ff");
        try {
            start();
        } finally {
            Settings.reset();
        }
        login(account(null));
        ArrayList<View> ball = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(ball, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ImageView logo = (ImageView) ball.get(0);
        // The ball's drawable is replaced once the logo loads, so the test waits until the pixel
        // at (24, 24) is 0xff1e90ff, the colour set above.
        await(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(24, 24) == 0xff1e90ff);
        // Reads ThreadManager's private pool by reflection and waits for it to go idle, so no
        // image loader is still running when the next test starts.
        java.lang.reflect.Field pool = ThreadManager.class.getDeclaredField("mThreadPool");
        pool.setAccessible(true);
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) pool.get(ThreadManager.getInstance());
        await(() -> loaders.getActiveCount() == 0);
    }

    @Test
    public void loginGoesThroughTheFusionVerificationAndTheSessionComesBackOnTheNextStart() throws Exception {
        start();
        String name = account(null);
        login(name);
        // The newest line is this login's result. Its JSON must carry the daqian channel and a
        // user id, and the held session's sign must check against its oldId and timestamp.
        JSONObject user = new JSONObject(game.get(game.size() - 1).substring(6));
        assertEquals("daqian", user.getString("channel"));
        assertFalse(user.getString("user_id").isEmpty());
        assertTrue(LmApi.checkSign(CallbackResultService.mSession.oldId, CallbackResultService.mSession.timestamp,
                CallbackResultService.mSession.sign));
        // The session row is written off the main thread, so the test waits for it and notes its
        // login time to compare after the restart.
        await(() -> UserDataBase.getInstance(app).getAllSessions() != null);
        long saved = UserDataBase.getInstance(app).getAllSessions()[0].lastLoginTime;

        // the next start: the saved account logs in by itself, and stays one row
        CallbackResultService.isInit = false;
        CallbackResultService.isLogin = false;
        CallbackResultService.mSession = null;
        start();
        assertEquals(name, CallbackResultService.mSession.userName);
        // Opening the login after this start needs no typing. The result must carry the same
        // user_id, and the row's lastLoginTime must move past the saved value.
        int before = game.size();
        openLogin();
        awaitLogin(before);
        assertEquals(user.getString("user_id"), new JSONObject(game.get(before).substring(6)).getString("user_id"));
        await(() -> UserDataBase.getInstance(app).getAllSessions()[0].lastLoginTime > saved);
        assertEquals(1, UserDataBase.getInstance(app).getAllSessions().length);
    }

    @Test
    public void payOpensTheSignedCashierAndTheOrderCheckDecides() throws Exception {
        start();
        login(account("110101199001011234"));
        // Runs the cashier twice. First the player leaves without paying and payFailed is
        // expected; then the order is marked paid on the server before PayConfirm, and paid is
        // expected.
        for (boolean paid : new boolean[]{false, true}) {
            FusionCommonSdk.getInstance().FusionPay(activity, order(600));
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            ActivityController<PaymentActivity> pay = Robolectric.buildActivity(PaymentActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup();
            WebView web = (WebView) view(pay.get(), "fusion_lm_webview");
            // Fetching the cashier URL returns the page, whose text must show the 600 fen as 6.0
            // yuan.
            assertTrue(LmFlow.fetch(shadowOf(web).getLastLoadedUrl()).contains("金额 6.0 元"));
            PaymentActivity.DaqianCutJS page = (PaymentActivity.DaqianCutJS) shadowOf(web).getJavascriptInterface("webView");
            if (!paid) {
                // the page calls the bridge on a thread of its own: 客服, then 打开 for an app no one has
                shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "", "alipays://platformapi/startapp");
                // With activity checks on, starting an activity that nothing handles fails, which
                // openOther must cope with. The checks are switched off again afterwards.
                shadowOf(app).checkActivities(true);
                for (Runnable call : new Runnable[]{page::Services, page::openOther}) {
                    Thread bridge = new Thread(call);
                    bridge.start();
                    bridge.join();
                }
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(app).checkActivities(false);
                // The Services call leaves a HelpDialog among the shown dialogs, and the failed
                // open leaves a BaseHintDialog as the newest one.
                assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HelpDialog));
                assertTrue(ShadowDialog.getLatestDialog() instanceof BaseHintDialog);
            }
            page.payClick();
            if (paid) {
                // markPaid must succeed for the order the server last created; only then does
                // PayConfirm's order check report success.
                assertTrue(FusionApi.markPaid(FusionApi.lastOrderId()));
                page.PayConfirm();
            }
            pay.destroy();
            String expected = paid ? "paid" : "payFailed";
            await(() -> game.contains(expected));
        }
        // The charge check sent the amount in fen, 600, not the 6.0 yuan the page shows.
        assertEquals("600", LmApi.last("user/charge_check").getString("charge_money"));
    }

    @Test
    public void theServersRealNameLimitAndMinorChecksShowTheirDialogsAndRealNameIsSent() throws Exception {
        start();
        // Puts the date twelve years before today, in yyyyMMdd form, in the middle of the id
        // number, so the account's age is the same whenever the test runs.
        String minor = "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "0015";
        // Each case holds the account's id number (null for none), the order amount in fen, and
        // the title of the dialog the server's check should raise instead of the cashier.
        String[][] cases = {{null, "600", "请完善您的个人信息"}, {"110101199001011234", "60000", "超过充值限额"},
                {minor, "6000", "未成年限额"}};
        for (String[] c : cases) {
            login(account(c[0]));
            FusionCommonSdk.getInstance().FusionPay(activity, order(Integer.parseInt(c[1])));
            await(() -> c[2].equals(dialogTitle()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (c[0] == null) {
                // "填写信息": the real-name screen; the server keeps what it is sent
                dialog.findViewById(app.getResources().getIdentifier("tv_right", "id", app.getPackageName())).performClick();
                LoginActivity realName = next(LoginActivity.class);
                shadowOf(Looper.getMainLooper()).idle();
                ((TextView) view(realName, "pb_real_name_add_name")).setText("李四");
                ((TextView) view(realName, "pb_real_name_add_id_number")).setText("110101199001011234");
                view(realName, "pb_real_name_add_commit").performClick();
                // Waits for the session to become real-named, then checks that the request
                // reported is_cp as 0.
                await(() -> CallbackResultService.mSession.realNameStatus == 1);
                assertEquals("0", LmApi.last("user/real_name").getString("is_cp"));
            }
            dialog.dismiss();
        }
        // None of the three orders may open the cashier.
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);
    }

    @Test
    public void logoutAndTheSwitchAccountBroadcastReachTheGame() throws Exception {
        // Logout is called while the login screen is open. The switch-account broadcast must then
        // yield a second "logout true", which lastIndexOf finds after the first.
        start();
        openLogin();
        FusionCommonSdk.getInstance().FusionLogout(activity, true);
        await(() -> game.contains("logout true"));
        app.sendBroadcast(new Intent("cn.lm.change.user").setPackage(app.getPackageName()));
        await(() -> game.lastIndexOf("logout true") > game.indexOf("logout true"));
    }

    @Test
    public void exitDialogConfirmExitsAndNotNowLetsTheGameGoOn() throws Exception {
        start();
        // Cancel comes first, then confirm. Only the confirm may report exit, so exit must be the
        // newest line and appear once, and both clicks must close the dialog.
        int[] ids = {app.getResources().getIdentifier("pb_dialog_cancel", "id", app.getPackageName()),
                app.getResources().getIdentifier("pb_dialog_action", "id", app.getPackageName())};
        for (int id : ids) {
            FusionCommonSdk.getInstance().FusionExit(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals("exit", game.get(game.size() - 1));
        assertEquals(1, game.stream().filter("exit"::equals).count());
    }

    @Test
    public void submittedRoleIsKeptForTheAccountCentre() throws Exception {
        start();
        FusionUserExtraData role = new FusionUserExtraData();
        role.setDataType(3);
        role.setRoleId("r1");
        role.setRoleName("hero");
        FusionCommonSdk.getInstance().FusionSubmitData(activity, role);
        // FusionSubmitData keeps the role on SdkCenterManger, and its JSON must hold the roleName
        // key. RoleData's toString must produce the same key.
        assertEquals("hero", new JSONObject(SdkCenterManger.getInstance().roleData.buildJsonStr()).getString("roleName"));
        assertEquals("hero", new JSONObject(new RoleData("r1", "hero", "s1", "1", "0", "0").toString()).getString("roleName"));
    }

    @Test
    public void devicePropertiesBuildWithoutThePhoneStateRight() {
        // Without the phone-state right the constructor must not fail, and imsi is left null.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(null, new DeviceProperties(app).imsi);
    }

    @Test
    public void aRealNameQueryAnswersTheGameOnce() {
        List<String> heard = new ArrayList<>();
        RealNameResponseListener query = new RealNameResponseListener();
        query.callBack = (code, msg) -> heard.add(code + " " + msg);
        // The response key is the MD5 of the ts value, and the AES key is derived from that digest
        // written twice in a row. The listener must decrypt d with it and pass code 5 with the
        // plain JSON, exactly once.
        String key = EncoderUtil.encodeByMD5("1700000000");
        query.onResponse("{\"code\":0,\"data\":{\"ts\":\"1700000000\",\"d\":\""
                + Encryption.encrypt("{\"real_name_status\":\"0\"}", StrUtil.deriveAesKey(key + key)) + "\"}}");
        assertEquals(Arrays.asList("5 {\"real_name_status\":\"0\"}"), heard);
    }

    @Test
    public void aFusionLoginResultWithoutATypeStillVerifies() throws Exception {
        start();
        IverifyListener[] verifier = new IverifyListener[1];
        ((GameSdk) new fusion.sdk.channel.lm.Lm()).loginChannel(activity, new loginStateListener() {
            public void onLoginSuc(Map<String, String> params, IverifyListener v) { verifier[0] = v; }
            public void onLoginFailed(String msg) { }
            public void onLogout(boolean isRelogin) { }
        });
        // Fires the channel's login callback directly. The verifier handed to the fusion layer
        // must accept a server result whose JSON has ext but no type, and must return null.
        CallbackResultService.loginCallBack.callback(0, "u1", "1", "s", "", 18, 1, 0);
        assertEquals(null, verifier[0].onVerifySuccess(GsonUtil.GsonToBean("{\"ext\":{\"k\":\"v\"}}", ServerLoginResult.class)));
    }

    @Test
    public void timersSendTheCountedLogsAndLightTheRedDotAndStartAgainAfterARelease() throws Exception {
        start();
        // The upload count is taken first, so the wait below is for exactly one more reg_step_log
        // call.
        int sent = LmApi.calls("log/reg_step_log");
        LoginActivity.recordLog(app, 3);
        FusionCommonSdk.getInstance().FusionLogin(activity);
        shadowOf(activity).getNextStartedActivity();
        // The upload happens and the local counter log2_3 falls back to 0, so the step was sent
        // and cleared. statistics reads "3:1": step 3, counted once.
        await(() -> LmApi.calls("log/reg_step_log") == sent + 1 && SpUtils.getIntValue(app, "log2_3") == 0);
        assertEquals("3:1", LmApi.last("log/reg_step_log").getString("statistics"));

        login(account(null));
        ArrayList<View> ball = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(ball, "悬浮球", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View redDot = ((ViewGroup) ball.get(0).getParent()).getChildAt(1);
        // The red dot is the second child of the ball's parent. A timer makes it visible after
        // login.
        await(() -> redDot.getVisibility() == View.VISIBLE);

        // Destroying the service stops the timers. A further recorded step and login must still
        // produce a second upload, so the timers must start again.
        Robolectric.buildService(CallbackResultService.class).create().destroy();
        LoginActivity.recordLog(app, 3);
        FusionCommonSdk.getInstance().FusionLogin(activity);
        await(() -> LmApi.calls("log/reg_step_log") == sent + 2);
    }
}
