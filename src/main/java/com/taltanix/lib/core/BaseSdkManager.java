/*
 * Base class for a platform SDK adapter that receives application setup, login, payment, event
 * reports and activity callbacks. Only initApplication and bindMainActivityLifeCircle are
 * abstract; the other hooks have defaults, most of them empty. The listener setters store their
 * listener and return false, which makes checkSdkPermission continue at once. Payment goes to the
 * BasePayManager that getPayManager returns.
 */
package com.taltanix.lib.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.taltanix.lib.pay.BasePayManager;
import com.taltanix.lib.pay.PayResultListener;

import java.util.HashMap;

public abstract class BaseSdkManager {

    protected PermissionStateListener permissionStateListener;
    protected SdkStateListener sdkStateListener;

    protected BasePayManager payManager;

    public interface PermissionStateListener {
        void agreed();

        void denied();
    }

    public interface SdkStateListener {
        void initSuccess();

        void initFailed();
    }

    public abstract void initApplication(Application application);

    public boolean needSdkStateListener(SdkStateListener stateListener){
        sdkStateListener = stateListener;
        return false;
    }

    public boolean needAgreePermissionListener(PermissionStateListener listener){
        permissionStateListener = listener;

        return false;
    }

    public void checkSdkPermission(SimpleCallback simpleCallback){
        // If an override returns true, simpleCallback runs only from agreed(). denied() does
        // nothing, so after a denial the callback is never called.
        if(!needAgreePermissionListener(new PermissionStateListener() {
            @Override
            public void agreed() {
                simpleCallback.onSuccess(null);
            }

            @Override
            public void denied() {
            }
        })){
            simpleCallback.onSuccess(null);
        }
    }

    public void attachBaseContext(Application app, Context base){

    }

    public void setSwitchAccountListener(RequestCallback requestCallback){

    }

    public void login(Activity activity, LoginResultListener loginResultListener){

    }

    public void logout(Activity activity){

    }

    /**
     * Ends the whole process with status 0; the activity argument is unused.
     */
    public void exitGame(Activity activity){
        System.exit(0);
    }

    public void openPay(String param, PayResultListener payResultListener){
        // Returns silently, and the listener is never told.
        if( TextUtils.isEmpty(param) || payResultListener == null){
            return;
        }
        // Re-read on every call, so a subclass overriding getPayManager supplies the manager.
        payManager = getPayManager();

        if( payManager == null ){
            payResultListener.payFailed("不支持支付！");
            return;
        }

        // param must be JSON object text; its fields become the map handed to the pay manager.
        payManager.openPay(JSON.parseObject(param, HashMap.class), payResultListener);
    }

    public HashMap getPayConfig(){
        return new HashMap<String, Object>();
    }

    public BasePayManager getPayManager() {
        return payManager;
    }

    public void reportGameEvent(String event, String param){

    }

    public abstract void bindMainActivityLifeCircle(int action, Activity activity);

    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onTrimMemory(int level) {

    }

    public void onLowMemory() {

    }

    public void onKeyDown(int keyCode, KeyEvent msg) {

    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onActivityNewIntent(Intent intent) {

    }

    public void onBackPressed(){

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){

    }

}
