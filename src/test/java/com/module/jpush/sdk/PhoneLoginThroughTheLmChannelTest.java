package com.module.jpush.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.GameSdkTest;
import cn.lm.sdk.LoginActivity;

import fusion.lm.means.callback.FusionsdkListener;
import fusion.lm.means.proxy.FusionCommonSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.LmApi;

/** The push and one-tap modules as the LM channel drives them: loaded at start, pre-login at init, one-tap login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameSdkTest.LmApp.class)
public class PhoneLoginThroughTheLmChannelTest {
    private final List<String> game = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        new GameSdkTest().tearDown();
    }

    private void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out; the game heard " + game, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void initMakesOneTapLoginAvailableAndItLogsTheDeviceNumberIn() throws Exception {
        new GameSdkTest().setUp();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46000");
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800138000");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FusionsdkListener listener = (FusionsdkListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusionsdkListener.class}, (proxy, method, args) -> {
                    game.add(method.getName() + " " + (args == null ? "" : args[0]));
                    return null;
                });

        FusionCommonSdk.getInstance().FusionInit(activity, listener);
        await(() -> CallbackResultService.isAutoPhoneLogin);

        FusionCommonSdk.getInstance().FusionLogin(activity);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        await(() -> game.stream().anyMatch(s -> s.startsWith("onLogin")));
        assertTrue(game.toString(), game.get(game.size() - 1).startsWith("onLoginSuc {"));
        assertEquals("2", LmApi.last("user/login").getString("mode"));
        assertEquals("46000", LmApi.last("user/login").getString("operator"));
    }
}
