/* Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib): knows the engine's current activity. */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Activity sActivity;

    /**
     * Only keeps the activity; the engine's init also sets up its paths, audio and native state.
     */
    static void init(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
