/*
 * Game-side listener through which the fusion layer reports init, login, logout, payment, exit and
 * coded results.
 */
package fusion.lm.means.callback;

/** 融合层通知游戏的回调，都在主线程调用 */
public interface FusionsdkListener {
    void initSuc(String msg);

    void initFailed(String msg);

    /** @param json 验证后的用户，JSON 对象文本 */
    void onLoginSuc(String json);

    void onLoginFailed(String msg);

    void onLogout(boolean isRelogin);

    void onPaySuc(String msg);

    void onPayFail(String msg);

    void onExit();

    void onResult(int code, String msg);
}
