/*
 * Login outcome: user info map on success, message on failure, or cancel.
 */
package com.taltanix.lib.core;

import java.util.HashMap;

public interface LoginResultListener {
    void loginSuccess(HashMap userInfo);
    void  loginFailed(String msg);
    void  loginCancel();
}
