/*
 * record holds at most one pending account: each call replaces the last, and an empty loginKey
 * clears it. commit stores that account once and empties the slot, so a second commit adds
 * nothing.
 */
package com.obbedex.services.data;

import android.text.TextUtils;

import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.login.account.SavedAccount;
import com.obbedex.services.login.account.SavedAccountStore;

/**
 * 记下登录得到的账号, commit 后存入保存的账号
 */
public class LoginRecorder {
    public static final LoginRecorder INSTANCE = new LoginRecorder();
    private SavedAccount pending;

    public void record(LoginEnvelope envelope) {
        pending = TextUtils.isEmpty(envelope.loginKey) ? null
                : new SavedAccount(envelope.nickName, envelope.uid, envelope.loginKey);
    }

    public void commit() {
        if (pending != null) {
            SavedAccountStore.INSTANCE.add(pending);
        }
        pending = null;
    }
}
