/* Stand-in for the JVerification (one-tap sign-in) SDK's custom view click callback, not served by any registry. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {
    void onClicked(Context context, View view);
}
