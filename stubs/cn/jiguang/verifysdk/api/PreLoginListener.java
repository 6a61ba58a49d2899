/* Stand-in for the JVerification (one-tap sign-in) SDK's pre-login callback, not served by any registry. */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
