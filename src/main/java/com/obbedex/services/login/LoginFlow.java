/*
 * Runs the reusable login paths: automatic login at startup, login with a saved account's login
 * key, and login with a stored token, each reporting to a LoginCallback. Each network path first
 * goes through fetchDeviceId, which returns the stored device id or registers the device and
 * stores the new id and key, and only then calls the login endpoint. UserDataStore is read to
 * choose the path and written on success or failure. buildAndSaveLoginInfo turns a server
 * LoginEnvelope into the saved, current LoginInfo and signs in to SDKApi. autoLogin forwards
 * success to the core handler and sends every cancel or failure to the login screen.
 */
package com.obbedex.services.login;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.LoginHostActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.SdkCore;
import com.obbedex.services.data.LoginRecorder;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.account.SavedAccount;
import com.obbedex.services.login.account.SavedAccountStore;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.Res;
import com.obbedex.services.util.Tracker;
import com.obbedex.services.util.WebTokenObserver;
import com.obbedex.services.view.LoadingDialog;
import com.obbedex.services.view.SdkToast;
import com.obbedex.services.view.webview.WebVerifyHelper;
import com.netease.ntunisdk.matrixsdk.api.SDKApi;

import java.util.ArrayList;

/**
 * 统一抽出主要的登陆流程, 方便复用
 */
public class LoginFlow {

    /**
     * 自动登陆的流程
     *
     * @param activity 调用登陆后需要回调到的 activity
     */
    public static void autoLogin(final Activity activity) {
        // The stored credential to try depends on how the last login happened. A saved-account
        // login retries with the account's login key; otherwise the last LoginInfo's token is
        // used. Either way, any missing piece or any failure ends on LaunchActivity in login mode.
        if (UserDataStore.getInstance().isLastLoginWithSavedAccount()) {
            SavedAccount account = null;
            // Only the first saved account is tried; a null or empty list leaves account null and
            // falls through to the login screen.
            ArrayList<SavedAccount> accounts = SavedAccountStore.INSTANCE.getAccounts();
            if (accounts != null && accounts.size() > 0) {
                account = accounts.get(0);
            }

            // All three conditions must hold. For example, with the store disabled, or with an
            // account whose login key is empty, no request is made and the login screen opens
            // directly.
            if (SavedAccountStore.INSTANCE.isEnabled() && account != null && !TextUtils.isEmpty(account.getLoginKey())) {
                // The dialog is dismissed only from the three callbacks below, so it stays up
                // until loginWithAccount reports an outcome.
                final LoadingDialog loadingDialog = LoadingDialog.show(activity, activity.getResources().getString(Res.string.logging_in));
                loginWithAccount(activity, account, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(MuMuLoginInfo loginInfo) {
                        loadingDialog.dismiss();
                        // Success goes straight to the core handler; no screen is opened.
                        SdkCore.getInstance().getHandler().notifyLogin(loginInfo);
                    }

                    @Override
                    public void onLoginCancelled(String reason) {
                        loadingDialog.dismiss();
                        LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
                    }

                    // Cancel and failure are treated alike here: both reopen the login screen for
                    // a manual login.
                    @Override
                    public void onLoginFailed(String reason) {
                        loadingDialog.dismiss();
                        LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
                    }
                });
            } else {
                LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
            }

        } else {
            // The token path needs a stored LoginInfo with a non-empty token that is still marked
            // as logged in. A failed login below clears that flag and saves it, so the same token
            // is not accepted by the next autoLogin.
            LoginInfo loginInfo = UserDataStore.getInstance().getLastLoginInfo();
            if (loginInfo == null || TextUtils.isEmpty(loginInfo.getToken())
                    || !loginInfo.isLogin()) {
                LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
            } else {
                final LoadingDialog loadingDialog = LoadingDialog.show(activity, activity.getResources().getString(Res.string.logging_in));
                // Passes the user token (getToken), not the game token; loginWithGameToken sends
                // it to fetchGameToken together with the device id.
                loginWithGameToken(activity, loginInfo.getToken(), new LoginCallback() {
                    @Override
                    public void onLoginSuccess(MuMuLoginInfo loginInfo) {
                        loadingDialog.dismiss();
                        SdkCore.getInstance().getHandler().notifyLogin(loginInfo);
                    }

                    @Override
                    public void onLoginCancelled(String reason) {
                        loadingDialog.dismiss();
                        LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
                    }

                    // Reached when the server reports the token invalid, after the stored
                    // LoginInfo has been removed.
                    @Override
                    public void onLoginFailed(String reason) {
                        loadingDialog.dismiss();
                        LaunchActivity.start(activity, LaunchActivity.MODE_LOGIN);
                    }
                });
            }

        }
    }


    /**
     * 获取设备号
     *
     * @param activity 上下文
     * @param callback fetch 后回调
     */
    public static void fetchDeviceId(final Activity activity, final DeviceIdCallback callback) {
        // A stored non-empty id is delivered synchronously, before fetchDeviceId returns. Only an
        // empty one triggers a network request, so callers must not assume the callback runs
        // later.
        String deviceId = UserDataStore.getInstance().getDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
            callback.onDeviceId(deviceId);
        } else {
            SdkApiClient.getInstance().reportDevice(new WebTokenObserver<DeviceEnvelope>(activity) {

                @Override
                public void onSuccess(DeviceEnvelope deviceEnvelope) {
                    // Both id and key are persisted before the callback, so the next call takes
                    // the synchronous branch.
                    UserDataStore.getInstance().saveDevice(deviceEnvelope.getDeviceId(),
                            deviceEnvelope.getDeviceKey());
                    callback.onDeviceId(deviceEnvelope.getDeviceId());
                }

                @Override
                public void onFailure(int code, String message) {
                    // Nothing is stored on failure, so the next call tries reportDevice again.
                    callback.onError(code, message);
                }
            });
        }
    }

    /**
     * 通过已经保存过的账号登陆
     *
     * @param activity 上下文
     * @param account  登陆的账号
     * @param callback 回调
     */
    public static void loginWithAccount(final Activity activity,
                                         final SavedAccount account,
                                         final LoginCallback callback) {
        // The device id must be obtained first, but it is not passed on: loginByDevice receives
        // only the account's login key.
        fetchDeviceId(activity, new DeviceIdCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                SdkApiClient.getInstance().loginByDevice(account.getLoginKey(),
                        new WebTokenObserver<LoginEnvelope>(activity) {
                            @Override
                            public void onFailure(int code, String res) {
                                // Marks the last login as logged out so autoLogin's token path no
                                // longer accepts it. When there is no last login, nothing is
                                // stored.
                                LoginInfo loginInfo = UserDataStore.getInstance().getLastLoginInfo();
                                if (loginInfo != null) {
                                    loginInfo.setLogin(false);
                                    UserDataStore.getInstance().saveLoginInfo(loginInfo);
                                }
                                SdkToast.makeText(activity, res,
                                        Toast.LENGTH_SHORT).show();
                                // The caller is told of the cancel first. The saved account is
                                // then dropped only for code 4012; any other code keeps it.
                                callback.onLoginCancelled(res);
                                if (code == 4012) {
                                    SavedAccountStore.INSTANCE.remove(account);
                                }
                            }

                            @Override
                            public void onSuccess(LoginEnvelope loginEvelope) {
                                // The envelope is recorded before the login info is built, and
                                // commit runs only after the callback returns. A callback that
                                // throws therefore leaves the record uncommitted.
                                LoginRecorder.INSTANCE.record(
                                        loginEvelope);

                                // Mobile is stored as empty on this path.
                                LoginInfo loginInfo =
                                        buildAndSaveLoginInfo(activity, "", loginEvelope);
                                callback.onLoginSuccess(loginInfo.convert());
                                LoginRecorder.INSTANCE.commit();
                            }

                            @Override
                            public void onCancel() {
                                // The DeviceIdCallback is empty because the call is made only for
                                // fetchDeviceId's side effect: when no device id is stored, it
                                // registers the device and saves the id and key. When an id is
                                // already stored, it does nothing.
                                fetchDeviceId(activity, new DeviceIdCallback() {
                                    @Override
                                    public void onDeviceId(String deviceId) {

                                    }

                                    @Override
                                    public void onError(int code, String message) {

                                    }
                                });
                                callback.onLoginCancelled("");
                            }

                            @Override
                            public String openVerifyPage(LoginEnvelope evelope) {
                                // The verification URL combines the envelope's url and ticket.
                                String url = SdkApiClient.getInstance()
                                        .getWebUrlWithTicket(evelope.getUrl(), evelope.ticket);
                                // If the page cannot be dismissed and the envelope already carries
                                // a user token, the login is saved and the SDKApi login is done
                                // before the page opens. The page's result string is returned to
                                // the observer.
                                if (!evelope.cancelable && !TextUtils.isEmpty(
                                        evelope.userToken)) {
                                    buildAndSaveLoginInfo(activity, "", evelope);
                                }
                                return WebVerifyHelper.openForResult(activity, url, evelope.cancelable);
                            }
                        });
            }

            @Override
            public void onError(int code, String message) {
                SdkToast.makeText(activity, message,
                        Toast.LENGTH_SHORT).show();
                callback.onLoginCancelled(message);
            }
        });
    }

    /**
     * 使用保存的 Token 登陆
     *
     * @param activity  上下文
     * @param gameToken 登陆 Token
     * @param callback  回调
     */
    public static void loginWithGameToken(final Activity activity,
                                          final String gameToken,
                                          final LoginCallback callback) {
        fetchDeviceId(activity,
                new DeviceIdCallback() {
                    @Override
                    public void onDeviceId(String deviceId) {
                        // Sends both the device id and the stored token. The reply is a
                        // GameTokenEnvelope carrying a new game token, game uid and matrix token.
                        SdkApiClient.getInstance()
                                .fetchGameToken(deviceId, gameToken,
                                        new WebTokenObserver<LoginEnvelope.GameTokenEnvelope>(activity) {
                                            @Override
                                            public void onFailure(int code, String res) {
                                                // As in loginWithAccount, a failure clears and saves
                                                // the login flag on the last stored info.
                                                LoginInfo loginInfo = UserDataStore.getInstance().getLastLoginInfo();
                                                if (loginInfo != null) {
                                                    loginInfo.setLogin(false);
                                                    UserDataStore.getInstance().saveLoginInfo(loginInfo);
                                                }
                                                SdkToast.makeText(activity, res,
                                                        Toast.LENGTH_SHORT).show();
                                                callback.onLoginCancelled(res);
                                            }

                                            @Override
                                            public void onSuccess(LoginEnvelope.GameTokenEnvelope evelope) {
                                                Tracker.trackEvent("login_by_token");
                                                LoginRecorder.INSTANCE.record(evelope);
                                                // Unlike loginWithAccount, this updates the existing
                                                // last LoginInfo in place and keeps its other
                                                // fields; only the flags, game token, game uid and
                                                // matrix token change. No current-login update or
                                                // SDKApi login is made here.
                                                LoginInfo loginInfo = UserDataStore.getInstance().getLastLoginInfo();
                                                if (loginInfo != null) {
                                                    loginInfo.setPriorLogin(true);
                                                    loginInfo.setLogin(true);
                                                    loginInfo.setGameToken(evelope.gameToken);
                                                    loginInfo.setGameUid(evelope.gameUid);
                                                    loginInfo.matrixToken = evelope.matrixToken;

                                                    UserDataStore.getInstance().saveLoginInfo(loginInfo);
                                                    Logger.log("[app <-- sdk] gameInfo");
                                                    callback.onLoginSuccess(loginInfo.convert());
                                                } else {
                                                    // Without a stored LoginInfo there is nothing to
                                                    // update, so the call ends as a cancel with an empty
                                                    // reason.
                                                    callback.onLoginCancelled("");
                                                }
                                            }

                                            @Override
                                            public boolean onTokenInvalid(String msg) {
                                                SdkToast.makeText(activity, msg,
                                                        Toast.LENGTH_SHORT).show();
                                                LoginInfo loginInfo = UserDataStore.getInstance().getLastLoginInfo();
                                                UserDataStore.getInstance().removeLoginInfo(loginInfo);
                                                callback.onLoginFailed(msg);
                                                return true;
                                            }

                                            @Override
                                            public void onCancel() {
                                                // Same device-registration-only call as in
                                                // loginWithAccount's onCancel.
                                                fetchDeviceId(activity, new DeviceIdCallback() {
                                                    @Override
                                                    public void onDeviceId(String deviceId) {

                                                    }

                                                    @Override
                                                    public void onError(int code, String message) {

                                                    }
                                                });
                                                callback.onLoginCancelled("");
                                            }

                                            @Override
                                            public String openVerifyPage(LoginEnvelope.GameTokenEnvelope evelope) {
                                                // Unlike the saved-account path, nothing is saved
                                                // before the verify page opens, even when the page
                                                // cannot be dismissed.
                                                String url = SdkApiClient.getInstance()
                                                        .getWebUrlWithTicket(evelope.getUrl(),
                                                                evelope.ticket);
                                                return WebVerifyHelper.openForResult(activity, url,
                                                        evelope.cancelable);
                                            }
                                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        SdkToast.makeText(activity, message,
                                Toast.LENGTH_SHORT).show();
                        callback.onLoginCancelled(message);
                    }
                });
    }

    /**
     * 打开网页验证
     *
     * @param activity 上下文
     * @param mobile   手机号
     */
    public static String openWebVerification(Activity activity,
                                      String mobile,
                                      LoginEnvelope evelope) {
        // Same early-save check as loginWithAccount's openVerifyPage, but it also requires a
        // non-empty mobile, which is then stored in the LoginInfo.
        String url = SdkApiClient.getInstance()
                .getWebUrlWithTicket(evelope.getUrl(), evelope.ticket);
        if (!TextUtils.isEmpty(mobile) && !evelope.cancelable && !TextUtils.isEmpty(
                evelope.userToken)) {
            buildAndSaveLoginInfo(activity, mobile, evelope);
        }
        return WebVerifyHelper.openForResult(activity, url, evelope.cancelable);
    }

    /**
     * 构建和保存登陆的数据
     *
     * @param activity 上下文
     * @param mobile   手机号
     * @param evelope  登陆获取到的 envelope
     * @return 保存好的登陆信息
     */
    public static LoginInfo buildAndSaveLoginInfo(Activity activity, String mobile,
                                                  LoginEnvelope evelope) {
        // Starts from a fresh LoginInfo, so any field not set below keeps its default rather than
        // a value from an earlier login. SignInAccountFragment's copy of this method additionally
        // sets lastSignInWithPassword.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setGameToken(evelope.gameToken);
        loginInfo.setGameUid(evelope.gameUid);
        loginInfo.setToken(evelope.userToken);
        loginInfo.setPlatformToken(evelope.platformToken);
        loginInfo.setUsername(evelope.nickName);
        loginInfo.setUid(evelope.uid);
        loginInfo.setMobile(mobile);
        loginInfo.setRegister(evelope.register);
        loginInfo.setBindMobile(evelope.bindMobile);
        loginInfo.setSetPsw(evelope.setPsw);
        loginInfo.setPriorLogin(true);
        loginInfo.setLogin(true);
        loginInfo.matrixToken = evelope.matrixToken;
        // The info is saved and made current, and only then is the SDKApi login called with the
        // game uid and matrix token.
        UserDataStore.getInstance().saveLoginInfo(loginInfo);
        UserDataStore.getInstance().setCurrentLoginInfo(loginInfo);
        SDKApi.getInst().login(activity, evelope.gameUid, evelope.matrixToken);
        return loginInfo;

    }

    /**
     * 通知登陆结果
     */
    public static void notifyLoginResult(LoginHostActivity host, String mobile, LoginEnvelope evelope) {
        // The info is built and saved before convert, so the host receives exactly the state that
        // was just stored.
        host.finishLogin(buildAndSaveLoginInfo(host, mobile, evelope).convert());
    }

    /**
     * onLoginCancelled may receive an empty string, both for user cancels and when no stored
     * LoginInfo exists.
     */
    public interface LoginCallback {
        /**
         * 登陆成功
         *
         * @param loginInfo 登陆信息
         */
        void onLoginSuccess(MuMuLoginInfo loginInfo);

        /**
         * 登陆取消或出错
         *
         * @param msg 原因, 可能为空
         */
        void onLoginCancelled(String msg);

        /**
         * 登陆失败
         *
         * @param msg 失败原因
         */
        void onLoginFailed(String msg);
    }

    /**
     * onDeviceId may be called before fetchDeviceId returns, when an id is already stored.
     */
    public interface DeviceIdCallback {
        void onDeviceId(String deviceId);

        void onError(int code, String message);
    }

}
