/*
 * Lifecycle hooks a channel implements to receive the game activity's events. Each method mirrors
 * the Activity callback of the same name, with the activity passed first.
 */
package fusion.lm.means.callback;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/** 渠道对游戏 activity 生命周期的回调 */
public interface ActivityCallback {
    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * The method returns void, so the channel has no way to report whether it consumed the back
     * press.
     */
    void onBackPressed(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onConfigurationChanged(Activity activity, Configuration configuration);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
