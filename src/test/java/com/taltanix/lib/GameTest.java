package com.taltanix.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.javascript.AppActivityFusion;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the game screen and reads what the bridge tells the game. */
public abstract class GameTest {

    protected AppActivityFusion game;

    @Before
    public void startGame() throws Exception {
        StandInServer.start();
        Cocos2dxJavascriptJavaBridge.handed().clear();
        // JsToJava keeps the first game activity of the process; each test starts a game of its own.
        Field cached = JsToJava.class.getDeclaredField("cocos2dxActivity");
        cached.setAccessible(true);
        cached.set(null, null);
        game = Robolectric.buildActivity(AppActivityFusion.class).setup().get();
    }

    /** The script that answers the game's call of method, e.g. "cc.Platform.onSuccess('share','...')". */
    protected static String answer(String method) throws InterruptedException {
        return told("('" + method + "','");
    }

    /** The first script the game was handed that contains part; waits for it. */
    protected static String told(String part) throws InterruptedException {
        String[] found = {null};
        await("the game to be told " + part, () -> {
            for (String js : Cocos2dxJavascriptJavaBridge.handed()) {
                if (found[0] == null && js.contains(part)) {
                    found[0] = js;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("waited in vain for " + what);
    }
}
