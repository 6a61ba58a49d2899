/*
 * Immutable login result handed out with string ids and tokens, built by LoginInfo.convert. The
 * uid is the decimal form of the numeric account id, and nickName is the saved username.
 */
package com.obbedex.services.external;

/**
 * 登录结果
 */
public class MuMuLoginInfo {
    private final String uid;
    /**
     * Filled from LoginInfo.token. gameToken comes from the separate game token field.
     */
    private final String userToken;
    private final String gameUid;
    private final String gameToken;
    private final String nickName;

    public MuMuLoginInfo(String uid, String userToken, String gameUid, String gameToken, String nickName) {
        this.uid = uid;
        this.userToken = userToken;
        this.gameUid = gameUid;
        this.gameToken = gameToken;
        this.nickName = nickName;
    }

    public String getUid() {
        return uid;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getGameUid() {
        return gameUid;
    }

    public String getGameToken() {
        return gameToken;
    }

    public String getNickName() {
        return nickName;
    }
}
