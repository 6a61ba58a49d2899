/*
 * Optional application-level hooks. FusionCommonSdk forwards to them only when the channel object
 * also implements this interface.
 */
package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;

/** 渠道的 Application 回调 */
public interface Appication {
    void onAttachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
