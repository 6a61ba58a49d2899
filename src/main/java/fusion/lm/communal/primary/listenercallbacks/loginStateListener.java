package fusion.lm.communal.primary.listenercallbacks;

import java.util.Map;

public interface loginStateListener {
    /** The channel's user; the fusion server verifies it, then the verifier (may be null) adds its values. */
    void onLoginSuc(Map<String, String> params, IverifyListener verifier);

    void onLoginFailed(String msg);

    void onLogout(boolean isRelogin);
}
