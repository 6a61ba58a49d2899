/*
 * Holds no state of its own: each method fetches MuMuApi's instance at call time and passes its
 * arguments through unchanged, so ordering and threading rules are MuMuApi's. The methods return
 * nothing; outcomes arrive through HubAction callbacks, whose listeners are added with register.
 * INSTANCE is created eagerly when the class loads.
 */
package com.netease.yofun.external;

import android.app.Activity;
import android.app.Application;

import com.netease.yofun.external.data.PayInfo;
import com.obbedex.services.external.MuMuApi;

/**
 * 对外接口, 每个调用都交给 {@link MuMuApi}
 */
public class Api {
    private static final Api INSTANCE = new Api();

    public static Api getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
        MuMuApi.getInstance().setDebugMode(debug);
    }

    public void applicationAttach(Application application) {
        MuMuApi.getInstance().applicationAttach(application);
    }

    public void applicationCreate(Application application) {
        MuMuApi.getInstance().applicationCreate(application);
    }

    public void splashCreate(Activity activity) {
        MuMuApi.getInstance().splashCreate(activity);
    }

    public void register(HubAction action) {
        MuMuApi.getInstance().register(action);
    }

    public void unregister(HubAction action) {
        MuMuApi.getInstance().unregister(action);
    }

    public void login(Activity activity) {
        MuMuApi.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        MuMuApi.getInstance().logout(activity);
    }

    public void pay(Activity activity, PayInfo payInfo) {
        MuMuApi.getInstance().pay(activity, payInfo);
    }

    public void quit(Activity activity) {
        MuMuApi.getInstance().quit(activity);
    }
}
