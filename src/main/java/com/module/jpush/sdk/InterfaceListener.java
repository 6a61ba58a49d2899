/*
 * Each method is one entry point: initApplication takes the Application, init and login report
 * through a JGVerifyListener, and addTagsAndAlias binds uid and walletId.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;

/** JGMannage 加载的模块（推送、一键登录），每个调用都交给所有模块 */
public interface InterfaceListener {
    void initApplication(Application application);

    void init(Context context, JGVerifyListener listener);

    void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener);

    void addTagsAndAlias(Context context, String uid, String walletId);
}
