/*
 * Singleton entry point the game calls. On first setup it loads manifest parameters and server
 * URLs, then creates by reflection the channel class named in meta-data. After that it forwards
 * every lifecycle, login, pay and exit call to the channel. Setup runs from whichever of
 * attachBaseContext, Application.onCreate or FusionInit comes first, and passing the same context
 * object again skips it. If the class cannot be created, every forward does nothing except
 * FusionInit, which reports failure to the listener.
 */
package fusion.lm.means.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import fusion.lm.communal.primary.PolymerChannelSdk;
import fusion.lm.communal.primary.PolymerParams;
import fusion.lm.communal.urlRequest.PolymerUrls;
import fusion.lm.communal.utils.various.LmGameLogger;
import fusion.lm.communal.utils.various.ManifestUtil;
import fusion.lm.means.callback.Appication;
import fusion.lm.means.callback.FusionsdkListener;

/**
 * 游戏调用融合层的入口：创建 manifest 的 meta-data fusion_channel_class 指定的渠道
 * （PolymerChannelSdk，默认 MuMu），所有调用都交给它
 */
public class FusionCommonSdk {
    /**
     * Fully qualified channel class created when the meta-data key fusion_channel_class is absent.
     */
    private static final String DEFAULT_CHANNEL = "fusion.sdk.channel.mumu.Mumu";
    private static final FusionCommonSdk INSTANCE = new FusionCommonSdk();
    /**
     * The context passed to the last setUp, compared by reference to skip repeated setup.
     */
    private Context context;
    /**
     * Null until setUp creates the channel; every forwarding method checks it.
     */
    private PolymerChannelSdk channel;

    public static FusionCommonSdk getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    /** 读取配置并创建渠道，每个应用只执行一次 */
    private void setUp(Context app, Context base) {
        // attachBaseContext and onCreate pass the same Application, so the second call returns
        // here. A different context object would reload everything and create a new channel.
        if (context == app) return;
        context = app;
        // Parameters and URLs are loaded before the channel is created, so its constructor can
        // already read PolymerParams and PolymerUrls.
        PolymerParams.getInstance().load(base);
        PolymerUrls.getInstance().load(base);
        String name = ManifestUtil.getMetaValue(base, "fusion_channel_class", DEFAULT_CHANNEL);
        try {
            // newInstance needs a public no-argument constructor. A missing class, a failed cast
            // or an exception from the constructor is logged here.
            channel = (PolymerChannelSdk) Class.forName(name).newInstance();
        } catch (Exception e) {
            LmGameLogger.Ex("FusionCommonSdk", e);
        }
    }

    public void onApplicationAttachBaseContextInApplication(Application application, Context base) {
        setUp(application, base);
        // Setup runs first so the channel exists before its Appication hook is invoked.
        if (channel instanceof Appication) ((Appication) channel).onAttachBaseContext(application, base);
    }

    public void onApplicationCreate(Application application) {
        setUp(application, application);
        // If attachBaseContext was not forwarded, setup happens here; otherwise setUp returns
        // early.
        if (channel instanceof Appication) ((Appication) channel).onCreate(application);
    }

    public void onApplicationTerminate(Application application) {
        // No setUp here: if setup never ran, channel is null and nothing happens.
        if (channel instanceof Appication) ((Appication) channel).onTerminate(application);
    }

    public void FusionInit(Activity activity, FusionsdkListener listener) {
        // Setup here covers a game whose Application forwards neither hook; both arguments are the
        // application context.
        setUp(activity.getApplicationContext(), activity.getApplicationContext());
        // With no channel the listener still gets initFailed with "no channel", so the game
        // receives a result.
        if (channel != null) channel.init(activity, listener);
        else listener.initFailed("no channel");
    }

    public void FusionLogin(Activity activity) {
        // Login, logout, pay, submit and exit are dropped silently when no channel exists; of all
        // the calls, only FusionInit reports that case.
        if (channel != null) channel.login(activity);
    }

    public void FusionLogout(Activity activity, boolean isRelogin) {
        if (channel != null) channel.logout(activity, isRelogin);
    }

    public void FusionPay(Activity activity, FusionPayParams params) {
        if (channel != null) channel.pay(activity, params);
    }

    public void FusionSubmitData(Activity activity, FusionUserExtraData data) {
        if (channel != null) channel.submitData(activity, data);
    }

    public void FusionExit(Activity activity) {
        if (channel != null) channel.exit(activity);
    }

    /**
     * These lifecycle forwards do nothing before setup has created a channel.
     */
    public void onStart(Activity activity) {
        if (channel != null) channel.onStart(activity);
    }

    public void onRestart(Activity activity) {
        if (channel != null) channel.onRestart(activity);
    }

    public void onResume(Activity activity) {
        if (channel != null) channel.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (channel != null) channel.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (channel != null) channel.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (channel != null) channel.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (channel != null) channel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (channel != null) channel.onNewIntent(activity, intent);
    }

    public void onBackPressed(Activity activity) {
        if (channel != null) channel.onBackPressed(activity);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (channel != null) channel.onWindowFocusChanged(activity, hasFocus);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        if (channel != null) channel.onConfigurationChanged(activity, configuration);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Every request code goes to the channel, including 1110; this method does not call
        // PermissionHelper itself.
        if (channel != null) channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
