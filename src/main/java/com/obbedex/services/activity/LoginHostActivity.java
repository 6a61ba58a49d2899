/*
 * Base activity whose fragments replace one another in the content view; the flow ends through
 * finishLogin or cancelLogin, which report to SdkHandler before closing.
 */
package com.obbedex.services.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.obbedex.services.core.BackPressHandler;
import com.obbedex.services.core.Cancelable;
import com.obbedex.services.core.SdkCore;
import com.obbedex.services.external.MuMuLoginInfo;

/**
 * SDK 页面的宿主, 页面都是 fragment
 */
public class LoginHostActivity extends FragmentActivity {

    public void showFragment(Fragment fragment, boolean addToBackStack, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Commits even after state was saved instead of throwing, though such a change can be lost
        // if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    public void finishLogin(MuMuLoginInfo info) {
        SdkCore.getInstance().getHandler().notifyLogin(info);
        finish();
    }

    public void cancelLogin(String msg) {
        SdkCore.getInstance().getHandler().notifyLoginFailed(msg);
        finish();
    }

    public void goBack() {
        // With fragments on the back stack the previous one returns; otherwise the activity
        // closes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    public void close() {
        finish();
    }

    public void post(Runnable runnable) {
        runOnUiThread(runnable);
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // A fragment that handles back itself is asked first; only after it declines can a
        // Cancelable fragment that returns false swallow the key.
        if (top instanceof BackPressHandler && ((BackPressHandler) top).handleBackPressed()) {
            return;
        }
        if (top instanceof Cancelable && !((Cancelable) top).isCancelable()) {
            return;
        }
        super.onBackPressed();
    }
}
