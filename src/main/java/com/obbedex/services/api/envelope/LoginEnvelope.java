/*
 * Login reply. LoginRecorder keeps an account only when loginKey is non-empty, and
 * GameTokenEnvelope reuses every field, so a token exchange parses the same shape.
 */
package com.obbedex.services.api.envelope;

public class LoginEnvelope extends Envelope {
    public String userToken;
    public String gameToken;
    public String gameUid;
    public String platformToken;
    public String nickName;
    public long uid;
    public boolean register;
    public boolean bindMobile;
    public boolean setPsw;
    public String matrixToken;
    /** 保存账号后免密登录用的 key */
    public String loginKey;

    /**
     * 用 token 换取游戏 token 的应答
     */
    public static class GameTokenEnvelope extends LoginEnvelope {
    }
}
