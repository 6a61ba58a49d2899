package fusion.lm.means.callback;

/** What the fusion layer tells the game; always called on the main thread. */
public interface FusionsdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    /** @param json the verified user as a JSON object text */
    void onLoginSuc(String json);

    void onLoginFailed(String msg);

    void onLogout(boolean isRelogin);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onExit();

    void onResult(int code, String msg);
}
