/*
 * Picks the first fragment of the login flow from the "mode" extra and the saved-account store,
 * then shows it without a back-stack entry. start and startWithExtras are the entry points, and
 * the chosen fragment receives every intent extra as its arguments.
 */
package com.obbedex.services.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obbedex.services.login.LogoutFragment;
import com.obbedex.services.login.SignInAccountFragment;
import com.obbedex.services.login.SignInUpFragment;
import com.obbedex.services.login.account.SavedAccountStore;

/**
 * 登录页 (mode 1) 和账号页 (mode 2)
 */
public class LaunchActivity extends LoginHostActivity {
    public static final int MODE_LOGIN = 1;
    public static final int MODE_ACCOUNT = 2;

    public static void start(Activity activity, int mode) {
        startWithExtras(activity, mode, new Bundle());
    }

    public static void startWithExtras(Activity activity, int mode, Bundle extras) {
        Intent intent = new Intent(activity, LaunchActivity.class);
        intent.putExtras(extras);
        // mode is put after the extras, so a "mode" key already in the bundle is overwritten.
        intent.putExtra("mode", mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // On recreation the fragment manager restores the earlier fragment, so adding one
            // again would stack a duplicate.
            return;
        }
        Fragment fragment;
        if (getIntent().getIntExtra("mode", MODE_LOGIN) == MODE_ACCOUNT) {
            fragment = new LogoutFragment();
        } else if (SavedAccountStore.INSTANCE.isEnabled() && !SavedAccountStore.INSTANCE.getAccounts().isEmpty()) {
            fragment = new SignInAccountFragment();
        } else {
            fragment = new SignInUpFragment();
        }
        fragment.setArguments(getIntent().getExtras());
        showFragment(fragment, false, fragment.getClass().getSimpleName());
    }
}
