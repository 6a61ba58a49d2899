/* Stand-in for the JVerification (one-tap sign-in) SDK's login settings, not served by any registry. */
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    boolean autoFinish;
    int timeout;
    AuthPageEventListener authPageEventListener;

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setAuthPageEventListener(AuthPageEventListener listener) {
        this.authPageEventListener = listener;
    }
}
