/*
 * Base for the bridge tests: before each test it launches the game screen and waits until the SDK
 * chain reports done, and after each it ends the process and empties FileProvider's static cache.
 * answer polls the sent scripts until one starts with the onSuccess or onFailure prefix for a
 * method, so tests call it after triggering that method.
 */
package com.taltanix.lib;

import android.app.Activity;

import androidx.core.content.FileProvider;

import org.cocos2dx.javascript.Start;
import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

/** Starts the app as the launcher does, up to the game screen with its SDK chain done. */
public abstract class GameTest {

    protected Activity game;

    @Before
    public void startGame() throws Exception {
        game = Start.launch().get();
        Start.await("SDK chain", Start::sdkChainDone);
    }

    @After
    public void endGame() throws Exception {
        Start.endProcess();
        // FileProvider keeps the folders of the first app it served; each test's app has folders of its own.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The script that answers the game's call of method, e.g. "cc.Platform.onSuccess('share','...')". */
    protected static String answer(String method) throws InterruptedException {
        Start.await("an answer to " + method, () -> reply(method) != null);
        return reply(method);
    }

    private static String reply(String method) {
        String success = Start.sent("cc.Platform.onSuccess('" + method + "'");
        // When both an onSuccess and an onFailure script were sent for the method, the onSuccess
        // one is returned.
        return success != null ? success : Start.sent("cc.Platform.onFailure('" + method + "'");
    }
}
