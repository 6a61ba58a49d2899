/*
 * Holds one locally saved login: session and game tokens, ids, mobile number and account flags
 * such as whether a password was set. MuMuApi.logout loads it from UserDataStore, clears the login
 * flag and saves it back, so the record outlives a logout. convert builds the immutable
 * MuMuLoginInfo from it.
 */
package com.obbedex.services.data.bean;

import com.obbedex.services.external.MuMuLoginInfo;

/**
 * 保存在本地的一次登录
 */
public class LoginInfo {
    private String token;
    /**
     * Cleared by MuMuApi.logout before the record is saved again, so a stored record can exist
     * while marked as logged out.
     */
    private boolean login;
    private boolean priorLogin;
    private String gameToken;
    private String gameUid;
    private String platformToken;
    private String username;
    /**
     * Numeric account id; convert turns it into the string uid, e.g. 10086 becomes "10086".
     */
    private long uid;
    private String mobile;
    private boolean register;
    private boolean bindMobile;
    private boolean setPsw;
    private boolean lastSignInWithPassword;
    public String matrixToken;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setPriorLogin(boolean priorLogin) {
        this.priorLogin = priorLogin;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setGameUid(String gameUid) {
        this.gameUid = gameUid;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }

    public boolean isLastSignInWithPassword() {
        return lastSignInWithPassword;
    }

    public void setLastSignInWithPassword(boolean lastSignInWithPassword) {
        this.lastSignInWithPassword = lastSignInWithPassword;
    }

    /**
     * Maps fields by position: token becomes userToken and username becomes nickName. priorLogin,
     * mobile, platformToken and the flags are not carried over.
     */
    public MuMuLoginInfo convert() {
        return new MuMuLoginInfo(String.valueOf(uid), token, gameUid, gameToken, username);
    }
}
