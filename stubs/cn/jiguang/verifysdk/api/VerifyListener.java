/* Stand-in for the JVerification (one-tap sign-in) SDK's login callback, not served by any registry. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
