/*
 * A login verification reply, which PolymerChannelSdk reads for the fusion user id and the token.
 */
package fusion.lm.communal.bean;

import java.util.HashMap;
import java.util.Map;

/** 融合服务端的登录验证结果：融合用户，ext 中如 {"type":"registerAndLogin"} */
public class ServerLoginResult extends IResponse {
    private String user_id;
    private String token;
    private Map<String, String> ext;

    public String getUser_id() {
        return user_id;
    }

    public String getToken() {
        return token;
    }

    public Map<String, String> getExt() {
        // Never returns null. An absent ext yields a new empty map on each call, so entries put
        // into it are not kept.
        return ext == null ? new HashMap<String, String>() : ext;
    }
}
