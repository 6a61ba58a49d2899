package fusion.lm.communal.bean;

import java.util.HashMap;
import java.util.Map;

/** The fusion server's login verification: the fusion user and, in ext, e.g. {"type":"registerAndLogin"}. */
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
        return ext == null ? new HashMap<String, String>() : ext;
    }
}
