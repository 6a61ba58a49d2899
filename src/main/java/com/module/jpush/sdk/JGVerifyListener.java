/*
 * Callback taking a result code, a message and extra result text from verification steps.
 */
package com.module.jpush.sdk;

public interface JGVerifyListener {
    void onResult(int code, String msg,String result);
}
