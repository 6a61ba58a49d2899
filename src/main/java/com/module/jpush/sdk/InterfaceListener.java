package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;

/** One module JGMannage loads (push, one-tap login); JGMannage hands each call to every module. */
public interface InterfaceListener {
    void initApplication(Application application);

    void init(Context context, JGVerifyListener listener);

    void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener);

    void addTagsAndAlias(Context context, String uid, String walletId);
}
