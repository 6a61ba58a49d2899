/*
 * Checks MonitorManage as the SDK reports launch, account and pay calls to it, by capturing every
 * map handed to its upload listener and comparing compact keys built from those maps. Before and
 * after each test, reflection clears the MonitorManage and Distribute singletons and
 * ManifestUtil's metaData, so each test starts from a fresh init. A test calls init first, which
 * registers the recording listener before collectInit. Records arrive asynchronously, so await
 * polls them for up to about five seconds.
 */
package com.valtato.monitor.lmsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/** MonitorManage as the LM SDK (GameSdk) drives it: collectInit, listeners, launch, account and pay calls. */
@RunWith(RobolectricTestRunner.class)
public class MonitorManageTest {
    /**
     * Filled by the upload listener and read by await while records may still be added; iterating
     * a copy-on-write list never throws on concurrent adds.
     */
    private final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity activity;

    /**
     * Runs both before and after each test, so no test sees the listener, init state or manifest
     * data left by another. The fields are static, which is why they are set on null.
     */
    @Before
    @After
    public void setUp() throws Exception {
        for (Class<?> c : new Class<?>[]{MonitorManage.class, Distribute.class, com.module.jpush.sdk.utils.ManifestUtil.class}) {
            // MonitorManage and Distribute keep their singleton in a field named instance, and
            // ManifestUtil keeps its data in metaData.
            java.lang.reflect.Field f = c.getDeclaredField(c == MonitorManage.class || c == Distribute.class ? "instance" : "metaData");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() {
        MonitorManage.getInstance().addMonitorListener(new MonitorManage.uploadMonitorLogListener() {
            @Override
            public void onUpload(Map<String, String> map) {
                records.add(map);
            }
        });
        MonitorManage.getInstance().collectInit(app, "daqian", "2.4", false);
    }

    /** pf_name/type[/money]/user_id of each record, once the expected ones arrived (or after 5 s). */
    private Set<String> await(Set<String> expected) throws InterruptedException {
        Set<String> seen = new TreeSet<>();
        // Polls every 10 ms up to 500 times and rebuilds the key set from all records each round.
        // It returns whatever was seen even if the expected keys never came, so the caller's
        // assertion shows the difference. For example, a record with pf_name toutiao, type 3,
        // money 6.0 and user_id u1 gives toutiao/3/6.0/u1, and a record without money gives a
        // three-part key such as track/3/u1.
        for (int i = 0; i < 500 && !seen.containsAll(expected); i++) {
            Thread.sleep(10);
            for (Map<String, String> r : records) {
                seen.add(r.get("pf_name") + "/" + r.get("type") + (r.containsKey("money") ? "/" + r.get("money") : "") + "/" + r.get("user_id"));
            }
        }
        return seen;
    }

    /** An SDK pay (flag true) reaches all but Reyun, every pay Reyun. */
    @Test
    public void payReachesTheCollectorsOfItsKind() throws Exception {
        init();
        MonitorManage.getInstance().collectLogin("zhanghao", "u1");
        MonitorManage.getInstance().collectOrderId(activity, "o1", "", "CNY", 6);
        MonitorManage.getInstance().collectPay(activity, "gem", "60 gems", "p1", 1, "o1", "wechat", "CNY", 6.0f, false);
        // The same pay is sent twice, with the last flag false and then true; the set below is
        // what the two together must produce.
        MonitorManage.getInstance().collectPay(activity, "gem", "60 gems", "p1", 1, "o1", "wechat", "CNY", 6.0f, true);

        Set<String> expected = Set.of("toutiao/3/6.0/u1", "kuaishou/3/6.0/u1", "gdt/3/6.0/u1", "alhc/3/6.0/u1", "baidu/3/6.0/u1", "track/3/u1");
        Set<String> seen = await(expected);
        // The seen set is the failure message, so a miss lists what did arrive.
        assertTrue(seen.toString(), seen.containsAll(expected));
    }

    /** At launch Baidu hands its SDK the device's OAID, or the one cached in the main preferences before any lookup. */
    @Test
    public void baiduHandsTheOaidToItsSdkAtLaunch() throws Exception {
        // BaiduAction keeps the OAID in a static field. It is emptied first, so the assertion can
        // only pass if onLaunchApp set it.
        java.lang.reflect.Field sdkOaid = com.baidu.mobads.action.BaiduAction.class.getDeclaredField("oaid");
        sdkOaid.setAccessible(true);
        sdkOaid.set(null, "");
        // First case: the OAID is only in the global setting pps_oaid, and nothing is cached in
        // the preferences.
        android.provider.Settings.Global.putString(app.getContentResolver(), "pps_oaid", "oaid-device");
        init();
        MonitorManage.getInstance().onLaunchApp(activity);
        assertEquals("oaid-device", sdkOaid.get(null));

        // Calling setUp again resets the singletons for a second launch. The global setting
        // written above is still present, so this case shows the cached preference is taken over
        // it.
        setUp();
        sdkOaid.set(null, "");
        app.getSharedPreferences("naf_user_shell", 0).edit().putString("oaid", "oaid-cached").commit();
        init();
        MonitorManage.getInstance().onLaunchApp(activity);
        assertEquals("oaid-cached", sdkOaid.get(null));
    }

    @Test
    public void aCollectorTheMetaDataDoesNotNameDoesNothing() throws Exception {
        // Narrows the collectors named in the manifest meta data to two entries. It is written
        // before init, and setUp has already cleared ManifestUtil's metaData.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("lm_module_collect_name", ".KSCollect,.JGCollect");
        init();
        MonitorManage.getInstance().onLaunchApp(activity);
        MonitorManage.getInstance().collectRegister("zhanghao", "u2");

        // Toutiao is not named, so its init is expected not to have succeeded.
        assertFalse(Distribute.getInstance().isIs_tt_initSuc());
        // Launch is expected to give kuaishou/1/ with an empty user_id part, and register
        // kuaishou/2/u2.
        Set<String> expected = Set.of("kuaishou/1/", "kuaishou/2/u2");
        await(expected);
        // Waits for the expected records, then another 100 ms, and compares for equality. Any
        // record from a collector outside the list therefore fails the test instead of being
        // ignored.
        Thread.sleep(100);
        assertEquals(expected, await(expected));
    }
}
