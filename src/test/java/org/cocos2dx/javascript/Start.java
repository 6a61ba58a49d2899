package org.cocos2dx.javascript;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.lib.JsToJava;
import com.taltanix.lib.TaltanixSdk;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The start command (README): Robolectric hosts the app beside the stand-in server. It opens the launcher
 * activity the manifest names, follows it to the game activity, waits for the SDK chain, and prints what the
 * screen shows and the JavaScript the game was sent. The tests start the app the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ActivityController<Activity> game = launch();
        await("SDK chain", Start::sdkChainDone);
        System.out.println("screen: " + game.get().getClass().getName());
        print(game.get().getWindow().getDecorView(), "  ");
        System.out.println("JavaScript sent to the game:");
        for (String js : Cocos2dxJavascriptJavaBridge.handed()) {
            System.out.println("  " + js);
        }
    }

    /**
     * Controller from the last launch; null once endProcess has run, or when no launch has reached
     * the game activity.
     */
    private static ActivityController<Activity> game;

    /** Starts the stand-in server and the manifest's launcher activity, and follows it to the game activity. */
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        StandInServer.start();
        // Bugly's uploads go to the stand-in too, not to Bugly's own servers.
        CrashReport.setServerUrl(StandInServer.baseUrl() + "/bugly");
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the merged manifest, so the code follows whichever activity
        // the manifest names instead of a fixed class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launch = Robolectric.buildActivity(activity(launcher), launcher).setup().get();
        // Moves looper time on 1250 ms; the launcher must have finished by then or the assertion
        // below fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertTrue(launch.isFinishing());
        // Robolectric records activities as started but does not create them, so the intent is
        // read back and the game activity is built here.
        Intent next = shadowOf(launch).getNextStartedActivity();
        game = Robolectric.buildActivity(activity(next), next).setup();
        return game;
    }

    /** The first script handed to the game (since the app started or the log was cleared) that begins with start. */
    public static String sent(String start) {
        // Matches by prefix only; null when no such script was sent.
        return Cocos2dxJavascriptJavaBridge.handed().stream().filter(js -> js.startsWith(start)).findFirst().orElse(null);
    }

    /**
     * Clears the process-wide state the app keeps in static fields, so that the next test's app starts as a
     * new process would (Robolectric keeps one class loader for all tests), and ends the game activity. Tests
     * call it when they end.
     */
    public static void endProcess() throws ReflectiveOperationException {
        if (game != null) {
            game.pause().stop().destroy();
            game = null;
        }
        // manager is an instance field of the TaltanixSdk singleton, so its owner is passed;
        // cocos2dxActivity is static on JsToJava, so the owner is null.
        clear(TaltanixSdk.class, TaltanixSdk.getInstance(), "manager");
        clear(JsToJava.class, null, "cocos2dxActivity");
        TaltanixSdk.getInstance().isSdkLoadFinish = 0;
        // With the log empty, sent and sdkChainDone see only what the next launch sends.
        Cocos2dxJavascriptJavaBridge.handed().clear();
    }

    /**
     * Works on private fields too; a field name that does not exist throws NoSuchFieldException.
     */
    private static void clear(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activity(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component; an implicit intent has no component, and
        // this line would throw NullPointerException.
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The SDK counts as loaded and the game has been told the analytics distinct id. */
    public static boolean sdkChainDone() {
        // isSdkLoadFinish is 0 right after endProcess, so a new launch must set it again before
        // this holds.
        return JsToJava.isSdkLoadFinish() == 1 && sent("bp.platform.appInfo.distinctId") != null;
    }

    /** Runs the main looper, its clock in step with the real one, until done holds (10 s at most). */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds, each with 10 ms of looper time and a 10 ms sleep, or about 10 s of
        // both. The sleep gives background threads time to deliver results onto the looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checks once more so a condition met in the last round still passes; otherwise it fails
        // with the given label.
        assertTrue(what, done.getAsBoolean());
    }

    private static void print(View view, String indent) {
        // NO_ID is -1, and -1 >>> 24 is 255, so it needs its own test. An app id such as
        // 0x7f0a0012 has 0x7f in its top byte and is looked up by name. Generated ids such as 5
        // give 0 and have no entry name, so they are skipped.
        String id = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? ""
                : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Both INVISIBLE and GONE print as hidden.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (hidden)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
