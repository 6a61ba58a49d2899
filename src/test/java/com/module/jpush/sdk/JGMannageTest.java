/*
 * Tests JGMannage in the order the LM SDK calls it: initApplication, then init with a listener,
 * then login or addTagsAndAlias. Results reach the test in two ways: listener callbacks are logged
 * as "code content operator" strings, and push operations show up as broadcasts that carry an
 * "operation" extra. Static caches in ManifestUtil and PhoneInfo are cleared around each test and
 * a SIM state is set, so each test reads its own manifest meta-data and phone number.
 */
package com.module.jpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fusion.lm.communal.utils.various.PhoneInfo;

/** JGMannage as the LM SDK calls it: initApplication at start, init after the SDK's init, login, tags at sign-in. */
@RunWith(RobolectricTestRunner.class)
public class JGMannageTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Logs each verify callback as one line so whole sequences can be compared with a single list
     * assertion.
     */
    private final JGVerifyListener listener = (code, content, operator) -> results.add(code + " " + content + " " + operator);
    private Application app;
    private ShadowTelephonyManager phone;

    /**
     * Running before and after each test clears the metadata cache and the PhoneInfo instance, so
     * a test's meta-data or SIM change does not leak into the next.
     */
    @Before
    @After
    public void setUp() throws Exception {
        java.lang.reflect.Field cache = com.module.jpush.sdk.utils.ManifestUtil.class.getDeclaredField("metaData");
        cache.setAccessible(true);
        cache.set(null, null);
        java.lang.reflect.Field phoneInfo = PhoneInfo.class.getDeclaredField("instance");
        phoneInfo.setAccessible(true);
        phoneInfo.set(null, null);
        app = RuntimeEnvironment.getApplication();
        phone = shadowOf(app.getSystemService(TelephonyManager.class));
        phone.setSimState(TelephonyManager.SIM_STATE_READY);
        phone.setSimOperator("46000");
        phone.setLine1Number("13800138000");
    }

    private Map<String, Intent> pushConfirmations() {
        // Broadcasts are keyed by their operation extra; a later intent with the same operation
        // replaces an earlier one.
        Map<String, Intent> byOperation = new HashMap<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            byOperation.put(intent.getStringExtra("operation"), intent);
        }
        return byOperation;
    }

    @Test
    public void modulesLoadOnlyWhenTheMetaDataNamesThem() {
        // Setting this meta-data key makes every call below produce neither listener results nor
        // broadcasts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("lm_module_collect_name", ".KSCollect");
        JGMannage.getInstance().initApplication(app);
        JGMannage.getInstance().init(app, listener);
        JGMannage.getInstance().addTagsAndAlias(app, "game7", "plan9");
        // The looper is run so that posted work would also have shown up before the empty checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results.isEmpty());
        assertTrue(pushConfirmations().isEmpty());
    }

    @Test
    public void tagsAliasAndChannelAreSetForTheUser() {
        // The alias expected is PhoneInfo's utma, read from the same freshly created instance.
        String utma = PhoneInfo.getInstance(app).utma;
        JGMannage.getInstance().initApplication(app);
        JGMannage.getInstance().init(app, listener);
        JGMannage.getInstance().addTagsAndAlias(app, "game7", "plan9");

        Map<String, Intent> sent = pushConfirmations();
        assertEquals(utma, sent.get("alias").getStringExtra("alias"));
        // The tags are utma plus both arguments, and the channel is the second argument.
        assertEquals(Set.of(utma, "game7", "plan9"), Set.copyOf(sent.get("tags").getStringArrayListExtra("tags")));
        assertEquals("plan9", sent.get("channel").getStringExtra("channel"));
        assertTrue(sent.containsKey("register"));
    }

    @Test
    public void withoutASimNumberInitReportsFailureAndLoginFails() {
        // Without a line number, init reports code 7001 and login then fails with 6001.
        phone.setLine1Number(null);
        JGMannage.getInstance().initApplication(app);
        JGMannage.getInstance().init(app, listener);
        JGMannage.getInstance().login(Robolectric.buildActivity(Activity.class).setup().get(), "", "", listener);
        shadowOf(Looper.getMainLooper()).idle();

        // Exact list equality checks both the order and that no other callback was made.
        assertEquals(List.of("7001 SDK初始化失败 init failed", "6001 fetch loginToken failed null"), results);
    }
}
