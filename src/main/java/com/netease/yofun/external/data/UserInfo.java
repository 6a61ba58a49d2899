/*
 * Read-only user record handed to the game. All strings start as "", so the no-argument instance
 * used for failed logins returns empty strings, not null.
 */
package com.netease.yofun.external.data;

/**
 * 登录成功后交给游戏的用户信息
 */
public class UserInfo {
    private String uid = "";
    private String token = "";
    private String nickName = "";
    private String avatarUrl = "";
    private int gender;
    private String extra = "";

    public UserInfo() {
    }

    /**
     * avatarUrl and gender are not set here and stay "" and 0; a caller that passes null still
     * stores null.
     */
    public UserInfo(String uid, String token, String nickName, String extra) {
        this.uid = uid;
        this.token = token;
        this.nickName = nickName;
        this.extra = extra;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", nickName=" + nickName + ", extra=" + extra + "}";
    }
}
