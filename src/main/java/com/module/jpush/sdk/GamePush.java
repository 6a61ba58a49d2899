/*
 * Connects the JPush push library to the shared plugin contract. init turns on debug logging and
 * starts the push service. addTagsAndAlias tags the device with the saved utma value, the user id
 * and the wallet id, uses utma as the alias and uses the wallet id as the channel. The application
 * and login hooks are left empty.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.module.jpush.sdk.utils.SpUtils;

import java.util.HashSet;
import java.util.Set;

public class GamePush implements InterfaceListener {

    @Override
    public void initApplication(Application application) {

    }

    @Override
    public void init(Context context, JGVerifyListener listener) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
    }

    @Override
    public void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener) {

    }

    @Override
    public void addTagsAndAlias(Context context, String uid, String walletId) {
        try {
            // The alias and the utma tag are set only when a non-empty utma was saved earlier in
            // the SDK preferences. uid and walletId are added whatever their values, and any
            // exception is printed and swallowed.
            Set<String> set = new HashSet<>();
            //读取本地保存的 utma
            String utma = SpUtils.getStringValue(context, "utma");
            if (!TextUtils.isEmpty(utma)) {
                set.add(utma);
                //设置别名
                JPushInterface.setAlias(context, 1, utma);
            }
            set.add(uid);
            set.add(walletId);
            //设置标签 setTags(Context context, int sequence, Set<String> tags)
            JPushInterface.setTags(context, 0, set);
            //设置渠道 setChannel(final Context context, String channel)
            JPushInterface.setChannel(context, walletId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
