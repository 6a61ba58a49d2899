/* Stand-in for the JVerification (one-tap sign-in) SDK's sign-in page events, not served by any registry. */
package cn.jiguang.verifysdk.api;

public interface AuthPageEventListener {
    void onEvent(int cmd, String message);
}
