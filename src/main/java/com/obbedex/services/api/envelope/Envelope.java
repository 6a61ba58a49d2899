/*
 * Base reply whose code and msg SdkApiClient.call reads on every response; Gson fills the fields
 * by name and leaves code 0 if it is absent.
 */
package com.obbedex.services.api.envelope;

/**
 * 服务端的应答; code 为 {@link #OK} 时成功, {@link #VERIFY} 时需要先在网页中验证 (url, ticket)
 */
public class Envelope {
    public static final int OK = 200;
    public static final int TOKEN_INVALID = 4011;
    public static final int VERIFY = 4020;

    public int code;
    public String msg;
    public String url;
    public String ticket;
    public boolean cancelable;

    public String getUrl() {
        return url;
    }
}
