/*
 * Process-wide singleton that chooses and holds the channel SDK manager and the ads manager,
 * stores app identity in AppConstants.Core, and drives start-up. onAppAttach must set the channel
 * name before the first getManager call, because the manager is chosen from that name and then
 * cached. initApplication initializes the shared services, then the channel manager, and sets
 * isSdkLoadFinish once initialization finishes. The main activity's lifecycle states are then
 * fanned out through bindMainActivityLifeCircle.
 */
package com.taltanix.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseAdsManager;
import com.taltanix.lib.core.BaseSdkManager;
import com.taltanix.lib.core.RequestCallback;
import com.taltanix.lib.core.RequestHelper;
import com.taltanix.lib.core.ShareListener;
import com.taltanix.lib.core.SimpleCallback;
import com.taltanix.lib.device.DeviceInfoManager;
import com.taltanix.lib.update.UpdateManager;
import com.taltanix.sdk.bugly.BuglySdkManager;
import com.taltanix.sdk.tadata.TADataSdkManager;
import com.taltanix.sdk.wechat.WxShareHandler;

import java.util.HashMap;

public class TaltanixSdk {
    public static TaltanixSdk getInstance() {
        return TaltanixSdkHolder.instance;
    }

    /**
     * Stays 0 until initialization finishes, then 1. It is read by JS through
     * JsToJava.isSdkLoadFinish.
     */
    public int isSdkLoadFinish = 0;

    private BaseSdkManager manager;

    /**
     * Takes the first marker, in the order listed, that the channel name contains; otherwise it
     * uses the default class. The class is built through its no-arg constructor and cached. A name
     * containing both the first and third markers picks the first. If reflection fails, null is
     * returned and the next call tries again.
     */
    public BaseSdkManager getManager() {
        if (manager != null) {
            return manager;
        }
        String className;
        if (AppConstants.Core.APP_CHANNEL_NAME.contains("boke")) {
            className = "com.taltanix.sdk.boke.BokeSdkManager";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("yingpai")) {
            className = "com.taltanix.sdk.yingpai.YingpaiSdkManager";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("youyi")) {
            className = "com.taltanix.sdk.youyi.YouyiSdkManager";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("mengwan")) {
            className = "com.taltanix.sdk.mengwan.MengwanSdkManager";
        } else if (AppConstants.Core.APP_CHANNEL_NAME.contains("fusion")) {
            className = "com.taltanix.sdk.fusion.FusionSdkManager";
        } else {
            className = "com.taltanix.sdk.normal.NormalSdkManager";
        }
        try {
            manager = (BaseSdkManager) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return manager;
    }

    private BaseAdsManager adsManager;

    public BaseAdsManager getAdsManager() {
        if (adsManager != null) {
            return adsManager;
        }
        String className;
        // The switch has only a default branch, so the same class is chosen for every channel
        // name.
        switch (AppConstants.Core.APP_CHANNEL_NAME) {
            default:
                className = "com.taltanix.sdk.topon.ToponSdkManager";
                break;
        }
        try {
            adsManager = (BaseAdsManager) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return adsManager;
    }

    /**
     * Must run before getManager is first called, since the cached manager is chosen from
     * APP_CHANNEL_NAME.
     */
    public void onAppAttach(String name, String channel, String version, String appId, HashMap buildParams) {
        AppConstants.Core.APP_CHANNEL = channel;
        AppConstants.Core.APP_VERSION = version;
        AppConstants.Core.APP_CHANNEL_NAME = name;
        AppConstants.Core.APP_ID = appId;
        AppConstants.Core.BUILD_PARAMS = buildParams;
    }

    public void share(Activity activity, String json, ShareListener listener) {
        new WxShareHandler().share(activity, JSON.parseObject(json, HashMap.class), listener);
    }

    public void initApplication(Application application) {
        AppConstants.Core.getInstance().init(application);
        DeviceInfoManager.getInstance().initApplication(application);
        TADataSdkManager.getInstance().initApplication(application);
        BuglySdkManager.getInstance().initApplication(application);
        UpdateManager.getInstance().initApplication(application);
        // If the manager takes the listener, the flag is set when its init callback fires, whether
        // init succeeds or fails; otherwise it is set at once. The listener is registered before
        // the manager's initApplication so that a callback raised during it is not lost.
        if (!getManager().needSdkStateListener(new BaseSdkManager.SdkStateListener() {
            @Override
            public void initSuccess() {
                isSdkLoadFinish = 1;
            }

            @Override
            public void initFailed() {
                isSdkLoadFinish = 1;
            }
        })) {
            isSdkLoadFinish = 1;
        }
        getManager().initApplication(application);
    }

    public void onApplicationCreate(Application application) {

    }

    /**
     * ON_CREATE starts a chain: permission check, then remote config, then device report, analytics
     * and crash binding, and the distinct id pushed to JS. Any other state is forwarded to the
     * services directly.
     */
    public void bindMainActivityLifeCircle(int state, Activity activity) {
        if (state == AppConstants.ActivityLife.ON_CREATE) {
            DeviceInfoManager.getInstance().setActivity(activity);
            getManager().checkSdkPermission(new SimpleCallback() {
                @Override
                public void onSuccess(HashMap map) {
                    AppConstants.Core.getInstance().loadRemoteConfig(new SimpleCallback() {
                        @Override
                        public void onSuccess(HashMap map) {
                            RequestHelper.reportDeviceInfo(activity);
                            // On ON_CREATE these bindings wait for remote config. If the permission
                            // check or the config load never succeeds, they are not made for this
                            // state.
                            TADataSdkManager.getInstance().bindMainActivityLifeCircle(state, activity);
                            BuglySdkManager.getInstance().bindMainActivityLifeCircle(state, activity);
                            JsToJava.runGLThreadMethod(new Runnable() {
                                @Override
                                public void run() {
                                    // Pushes the distinct id into the JS app info once the remote
                                    // config has loaded.
                                    JsToJava.runJsMethod("bp.platform.appInfo.distinctId = '" + TADataSdkManager.getInstance().getDistinctId() + "'");
                                }
                            });
                        }
                    });
                }
            });
            // The channel manager receives ON_CREATE at once, without waiting for the permission
            // and config chain above.
            getManager().bindMainActivityLifeCircle(state, activity);
        } else {
            // For every state other than ON_CREATE, all three receivers get it immediately and in
            // this order.
            TADataSdkManager.getInstance().bindMainActivityLifeCircle(state, activity);
            BuglySdkManager.getInstance().bindMainActivityLifeCircle(state, activity);
            getManager().bindMainActivityLifeCircle(state, activity);
        }
    }

    private RequestCallback gameLoadedListener;

    public void setGameLoadedListener(RequestCallback listener) {
        this.gameLoadedListener = listener;
    }

    /**
     * Calls the listener with a null map each time JS reports the game as loaded.
     */
    public void onGameLoaded() {
        if (gameLoadedListener != null) {
            gameLoadedListener.onSuccess(null);
        }
    }

    /**
     * Forwards activity results unchanged to the channel manager.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getManager().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Class initialization creates the single instance on the first getInstance call.
     */
    private static final class TaltanixSdkHolder {
        private static final TaltanixSdk instance = new TaltanixSdk();
    }
}
