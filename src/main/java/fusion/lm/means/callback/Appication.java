package fusion.lm.means.callback;

import android.app.Application;
import android.content.Context;

/** A channel's Application hooks. */
public interface Appication {
    void onAttachBaseContext(Application application, Context base);

    void onCreate(Application application);

    void onTerminate(Application application);
}
