/*
 * Wraps one SharedPreferences file that holds the device id and key, a JSON login history and the
 * current uid. Every read parses the stored JSON again, and every write rewrites the whole list
 * with apply, so changes reach disk asynchronously. SdkContext.init must have run, because prefs
 * reads its Application.
 */
package com.obbedex.services.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbedex.services.core.SdkContext;
import com.obbedex.services.data.bean.LoginInfo;

import java.util.ArrayList;

/**
 * 本地保存的设备号和登录记录 (最近一次在最后)
 */
public class UserDataStore {
    private static final UserDataStore INSTANCE = new UserDataStore();
    private final Gson gson = new Gson();

    public static UserDataStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return SdkContext.getApplication().getSharedPreferences("mumu_user_data", Context.MODE_PRIVATE);
    }

    public String getDeviceId() {
        return prefs().getString("device_id", null);
    }

    public void saveDevice(String deviceId, String deviceKey) {
        prefs().edit().putString("device_id", deviceId).putString("device_key", deviceKey).apply();
    }

    public ArrayList<LoginInfo> getLoginHistory() {
        // An absent key reads as "[]", giving an empty list.
        return gson.fromJson(prefs().getString("login_history", "[]"),
                new TypeToken<ArrayList<LoginInfo>>() {
                }.getType());
    }

    public LoginInfo getLastLoginInfo() {
        ArrayList<LoginInfo> list = getLoginHistory();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** 当前登录的用户, 没有时为 null */
    public LoginInfo getCurrentLoginInfo() {
        // 0 marks no current user, which is what setCurrentLoginInfo(null) stores; the uid is then
        // looked up in the history, so a current uid that was removed from history also yields
        // null.
        long uid = prefs().getLong("current_uid", 0);
        for (LoginInfo info : getLoginHistory()) {
            if (info.getUid() == uid) {
                return info;
            }
        }
        return null;
    }

    public void setCurrentLoginInfo(LoginInfo info) {
        prefs().edit().putLong("current_uid", info != null ? info.getUid() : 0).apply();
    }

    public LoginInfo getLoginInfo() {
        LoginInfo current = getCurrentLoginInfo();
        // Example: a current uid 7 found in history returns that entry; otherwise this returns the
        // last saved login, or null for an empty history.
        return current != null ? current : getLastLoginInfo();
    }

    public void saveLoginInfo(LoginInfo info) {
        ArrayList<LoginInfo> list = getLoginHistory();
        // Removing the uid first keeps one entry per user and moves a repeat login to the end,
        // e.g. history [5, 7] plus 5 becomes [7, 5].
        removeUid(list, info.getUid());
        list.add(info);
        prefs().edit().putString("login_history", gson.toJson(list)).apply();
    }

    public void removeLoginInfo(LoginInfo info) {
        if (info == null) {
            return;
        }
        ArrayList<LoginInfo> list = getLoginHistory();
        removeUid(list, info.getUid());
        prefs().edit().putString("login_history", gson.toJson(list)).apply();
    }

    private static void removeUid(ArrayList<LoginInfo> list, long uid) {
        // Walking backwards lets remove(i) run without skipping the element that shifts into slot
        // i.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUid() == uid) {
                list.remove(i);
            }
        }
    }

    /** 上次登录仍有效, 且是用保存的账号登录的 */
    public boolean isLastLoginWithSavedAccount() {
        LoginInfo last = getLastLoginInfo();
        return last != null && last.isLogin() && last.isLastSignInWithPassword();
    }

    /** 登录页优先展示的账号 id */
    public int getPreferId() {
        LoginInfo last = getLastLoginInfo();
        return last == null ? 0 : (int) last.getUid();
    }
}
