/*
 * Forwards every SDK call to a list of InterfaceListener plugins loaded by reflection.
 * initApplication must run first. It clears the list and reads the lm_module_collect_name manifest
 * meta value. Only when that value contains .JGCollect does it load GamePush and PhoneLoginAuth
 * from this package and run their initApplication. init, login and addTagsAndAlias then forward to
 * each loaded plugin in list order, so without that meta value they do nothing.
 */
package com.module.jpush.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.module.jpush.sdk.utils.ManifestUtil;

import java.util.ArrayList;

public class JGMannage {
    private static JGMannage instance;
    private ArrayList<InterfaceListener> listenerArrayList = new ArrayList<>();

    public JGMannage() {

    }

    public static JGMannage getInstance() {
        if (instance == null) {
            synchronized (JGMannage.class) {
                instance = new JGMannage();
            }
        }
        return instance;
    }


    public void initApplication(Application application) {
        listenerArrayList.clear();
        //获取动态收集类
        String collectName = ManifestUtil.getMetaString(application, "lm_module_collect_name");
        if (TextUtils.isEmpty(collectName)) {
            return;
        }
        //仅在配置了 JGCollect 时加载
        if (!collectName.contains(".JGCollect")) {
            return;
        }

        // This order fixes the call order of every later forwarded method. A class that fails to
        // load is skipped and the rest still load.
        String[] names = new String[]{".GamePush", ".PhoneLoginAuth"};
        for (String name : names) {
            InterfaceListener iListener = newApplicationInstance(name);
            if (iListener != null) {
                listenerArrayList.add(iListener);
            }
        }
        for (InterfaceListener listener : listenerArrayList) {
            listener.initApplication(application);
        }
    }

    public void init(Context context,JGVerifyListener listener) {
        for (InterfaceListener listener1 : listenerArrayList) {
            listener1.init(context,listener);
        }
    }

    public void login(Context context, String agreementUrl, String policyUrl, JGVerifyListener listener) {
        for (InterfaceListener listener1 : listenerArrayList) {
            listener1.login(context, agreementUrl, policyUrl, listener);
        }
    }

    public void addTagsAndAlias(Context context,String uid,String walletId) {
        for (InterfaceListener listener : listenerArrayList) {
            listener.addTagsAndAlias(context,uid, walletId);
        }
    }

    private InterfaceListener newApplicationInstance(String name) {
        if (name == null || TextUtils.isEmpty(name)) {
            return null;
        }

        // A leading dot is resolved against this package, so .GamePush becomes
        // com.module.jpush.sdk.GamePush. A missing class or a failed construction returns null.
        if (name.startsWith(".")) {
            name = "com.module.jpush.sdk" + name;
        }
        try {
            Class<?> clz = Class.forName(name);
            return (InterfaceListener) clz.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // 类不存在或无法实例化时忽略
        }
        return null;
    }

}
