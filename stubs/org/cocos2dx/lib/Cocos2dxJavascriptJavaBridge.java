/*
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge (org.cocos2dx.lib). It stands for the game's
 * JavaScript: each script it is handed is printed and kept, in order, so a run shows what the game was told.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> HANDED = new CopyOnWriteArrayList<>();

    /**
     * The engine's native method runs the script; this one only records and prints it, and always
     * returns 1.
     */
    public static int evalString(String value) {
        HANDED.add(value);
        System.out.println("[game js] " + value);
        return 1;
    }

    /** Every script handed to the game so far, oldest first. */
    public static List<String> handed() {
        return HANDED;
    }
}
