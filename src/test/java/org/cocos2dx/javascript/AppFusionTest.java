package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taltanix.lib.JsToJava;
import com.taltanix.lib.core.AppConstants;
import com.alibaba.fastjson.JSON;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.sdk.tadata.TADataSdkManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;

import standin.GameApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppFusionTest {

    @After
    public void tearDown() throws Exception {
        Start.endProcess();
    }

    @Test
    public void launcherOpensTheGameUnderItsSplashAndTheSdkChainRuns() throws Exception {
        Activity game = Start.launch().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The content view's first child wraps the GL surface, and the splash is its second child,
        // so it is drawn on top of the game.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        View splash = content.getChildAt(1);
        assertEquals(View.VISIBLE, splash.getVisibility());

        Start.await("SDK chain", Start::sdkChainDone);
        assertEquals("standin-bugly", CrashReport.getAppID());
        assertEquals(StandInServer.baseUrl(), AppConstants.Core.BASE_URL);
        String distinctId = TADataSdkManager.getInstance().getDistinctId();
        // Start.sent returns the first script that begins with "bp.", so this also checks that no
        // other such script came before the distinct-id assignment.
        assertEquals("bp.platform.appInfo.distinctId = '" + distinctId + "'", Start.sent("bp."));
        assertEquals(distinctId, JSON.parseObject(JsToJava.getAppInfo()).getString("distinctId"));
        Start.await("device reported", () -> GameApi.DEVICES.containsKey(DeviceInfoManager.getInstance().getDeviceId()));

        JsToJava.onGameLoaded("2.0.1");
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled first so that main-thread work queued by onGameLoaded runs; the
        // splash ends up INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, splash.getVisibility());
    }

    @Test
    public void backKeyAndExitAppAskTheChannelAndOnlyConfirmQuits() throws Exception {
        Activity game = Start.launch().get();
        Start.await("SDK chain", Start::sdkChainDone);

        // Down and up are both sent, as in a real press, so the activity's back handling sees a
        // complete key press.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        answerQuit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());

        JsToJava.exitApp();
        shadowOf(Looper.getMainLooper()).idle();
        SecurityManager before = System.getSecurityManager();
        // Confirming ends in System.exit, which would stop the test JVM; this manager allows every
        // other check but turns exit into a SecurityException that carries the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            answerQuit(DialogInterface.BUTTON_POSITIVE);
            fail("the process did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // finish must run before System.exit in the click handler, because the exception thrown at
        // exit stops the handler there.
        assertTrue(game.isFinishing());
    }

    /**
     * Idles the looper so the dialog is shown, clicks the button on the most recent AlertDialog,
     * then idles again so work posted by the click runs.
     */
    private static void answerQuit(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
