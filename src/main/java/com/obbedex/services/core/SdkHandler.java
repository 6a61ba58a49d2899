/*
 * Keeps the registered HubAction listeners and passes each SDK event to all of them in
 * registration order. A successful login also updates time-limit state and shows the floating view
 * before any listener hears of it.
 */
package com.obbedex.services.core;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.timelimit.TimeLimitManager;
import com.obbedex.services.view.MuMuFloatingManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 SDK 内部的结果转给注册的 {@link HubAction}, 都在主线程调用
 */
public class SdkHandler {
    /**
     * Copy-on-write lets a listener unregister itself from inside a callback without disturbing
     * the loop in progress.
     */
    private final CopyOnWriteArrayList<HubAction> actions = new CopyOnWriteArrayList<>();

    public void register(HubAction action) {
        // Registering the same listener twice keeps one entry, so it is called once per event.
        actions.addIfAbsent(action);
    }

    public void unregister(HubAction action) {
        actions.remove(action);
    }

    public void notifySplash() {
        for (HubAction action : actions) {
            action.onSplash();
        }
    }

    public void notifyLogin(MuMuLoginInfo info) {
        TimeLimitManager.INSTANCE.updateLoginInfo(info);
        // 服务端对不受防沉迷限制的用户返回 4010, 届时关闭
        TimeLimitManager.INSTANCE.setDefendEnabled(true);
        MuMuFloatingManager.getInstance().show(MuMuApi.getInstance().getGameActivity());
        // uid goes to uid, the game token to token, the nick name to nickName and the game uid to
        // extra; avatarUrl and gender stay at their defaults.
        UserInfo userInfo = new UserInfo(info.getUid(), info.getGameToken(), info.getNickName(), info.getGameUid());
        for (HubAction action : actions) {
            action.onLogin(0, "", userInfo);
        }
    }

    public void notifyLoginFailed(String msg) {
        for (HubAction action : actions) {
            // Each listener gets its own empty UserInfo, never null.
            action.onLogin(MuMuApi.CODE_FAIL, msg, new UserInfo());
        }
    }

    public void notifyLogout() {
        for (HubAction action : actions) {
            action.onLogout();
        }
    }

    public void notifyPay(int code, String msg, PayInfo payInfo) {
        for (HubAction action : actions) {
            action.onPay(code, msg, payInfo);
        }
    }

    public void notifyQuit(boolean finish) {
        for (HubAction action : actions) {
            action.onQuit(finish);
        }
    }
}
