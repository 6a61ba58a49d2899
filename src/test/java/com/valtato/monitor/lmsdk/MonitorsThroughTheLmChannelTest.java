/*
 * Runs the monitors through the LM channel's own start-up and sign-in, with App as the application
 * so the MonitorManage and Distribute singletons are empty before the channel attaches. One test
 * sets up GameSdkTest and registers listeners that turn each upload into a pf_name/type or
 * pf_name/channel string. It then calls FusionInit with a no-op listener and waits for the launch
 * records, then for the sign-in records. The other test signs in through LmFlow and checks that
 * Baidu's login record carries the session's id. The work is asynchronous, so await idles the main
 * looper and polls.
 */
package com.valtato.monitor.lmsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.GameSdkTest;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.LmFlow;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The monitors as the LM channel drives them: the collectors the manifest names, launched at the game's init, told of sign-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MonitorsThroughTheLmChannelTest.App.class)
public class MonitorsThroughTheLmChannelTest {
    /**
     * Filled by the listeners and read by await's condition; a copy-on-write list can be iterated
     * while entries are added.
     */
    private final List<String> records = new CopyOnWriteArrayList<>();

    /** The LM channel's application, started as a new process would: no monitors yet. */
    public static class App extends GameSdkTest.LmApp {
        @Override
        protected void attachBaseContext(Context base) {
            // The static instances are emptied before the parent's attach runs, so any instance it
            // uses is created during this start.
            try {
                for (Class<?> c : new Class<?>[]{MonitorManage.class, Distribute.class}) {
                    Field f = c.getDeclaredField("instance");
                    f.setAccessible(true);
                    f.set(null, null);
                }
            } catch (ReflectiveOperationException e) {
                // attachBaseContext declares no checked exceptions, so reflection failures are
                // rethrown unchecked and fail the start.
                throw new IllegalStateException(e);
            }
            super.attachBaseContext(base);
        }
    }

    @After
    public void tearDown() {
        // A new GameSdkTest is made only to run its tearDown after each test here.
        new GameSdkTest().tearDown();
    }

    @Test
    public void launchLoginAndRegisterReachTheNamedCollectorsAndTheirRecordsTheUploadListener() throws Exception {
        new GameSdkTest().setUp();
        MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
            @Override
            public void onUpload(Map<String, String> map) {
                records.add(map.get("pf_name") + "/" + map.get("type"));
            }
        });
        MonitorManage.getInstance().addMonitorChannelListener(new MonitorManage.uploadMonitorChannelListener() {
            @Override
            public void onUpload(Map<String, String> map) {
                records.add(map.get("pf_name") + "/channel");
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SIM operator and line number are set on the shadow TelephonyManager before
        // FusionInit, so they are in place during init and sign-in.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setLine1Number("13900139000");

        // The game's listener is a dynamic proxy whose every method returns null; this test only
        // looks at the monitor records.
        FusionCommonSdk.getInstance().FusionInit(activity, (FusionsdkListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{FusionsdkListener.class}, (proxy, method, args) -> null));
        // Launch must reach toutiao, alhc and baidu with type 1, and toutiao's channel listener as
        // well.
        List<String> launched = List.of("toutiao/1", "toutiao/channel", "alhc/1", "baidu/1");
        await(() -> records.containsAll(launched));
        assertTrue(Distribute.getInstance().isIs_tt_initSuc());

        // a new account signs in (one-tap login): login, then register once the fusion server says it is new
        await(() -> CallbackResultService.isAutoPhoneLogin);
        FusionCommonSdk.getInstance().FusionLogin(activity);
        // Robolectric only records started activities, so the login page is built from the intent
        // FusionLogin left.
        Robolectric.buildActivity(LoginActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        List<String> signedIn = List.of("toutiao/2", "kuaishou/2", "gdt/2", "alhc/2", "baidu/2", "track/2");
        await(() -> records.containsAll(signedIn));
    }

    /**
     * Up to 1500 rounds of idling the main looper and sleeping 10 ms, about 15 s plus idle time.
     * The final check shows the records gathered so far when the condition never holds.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(records.toString(), done.getAsBoolean());
    }

    @Test
    public void baiduRecordsTheLoginOfTheAccountThatSignedIn() throws Exception {
        // The flow is created before the listener is added and signed in after it, so the listener
        // is registered before the sign-in.
        LmFlow lm = new LmFlow();
        MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
            @Override
            public void onUpload(Map<String, String> map) {
                records.add(map.get("pf_name") + "/" + map.get("type") + "/" + map.get("user_id"));
            }
        });
        lm.signIn();
        // Baidu's login record must carry the session's oldId as user_id, and no Baidu login
        // record may have an empty user_id.
        await(() -> records.contains("baidu/2/" + CallbackResultService.mSession.oldId));
        assertFalse(records.toString(), records.contains("baidu/2/"));
    }
}
