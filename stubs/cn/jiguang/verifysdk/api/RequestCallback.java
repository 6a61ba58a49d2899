/* Stand-in for the JVerification (one-tap sign-in) SDK's result callback, not served by any registry. */
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}
