/*
 * Events a channel raises on login success or failure and on logout, with a relogin flag.
 */
package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

public interface loginStateListener {
    /** 渠道用户：先经融合服务端验证，再由 verifier（可为 null）加入它的值 */
    void onLoginSuc(Map<String, String> params, IverifyListener verifier);

    void onLoginFailed(String msg);

    void onLogout(boolean isRelogin);
}
