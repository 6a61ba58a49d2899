/*
 * Phone-number sign-in page. It reads the mobile number and password, obtains a device id, then
 * calls loginByMobile, with any server verify step delegated to LoginFlow.openWebVerification. The
 * "from" argument decides navigation: 2 means the page was opened from the saved-accounts page, so
 * both back and the saved-accounts button return there instead of cancelling or stacking a new
 * page. It listens on EventCenter from view creation until view destruction, so a removed saved
 * account's name can refill the mobile field.
 */
package com.obbedex.services.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.BackPressHandler;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.data.LoginRecorder;
import com.obbedex.services.login.account.AccountRemovedEvent;
import com.obbedex.services.login.account.SavedAccountStore;
import com.obbedex.services.util.Res;
import com.obbedex.services.util.WebTokenObserver;
import com.obbedex.services.util.event.EventCenter;
import com.obbedex.services.view.SdkToast;
import com.obbedex.services.view.TitleBarView;

/**
 * 手机号登录 (新号码即注册)
 */
public class SignInUpFragment extends BaseFragment implements BackPressHandler, EventCenter.Listener {

    private EditText mobileInput;
    private EditText passwordInput;
    /**
     * Value of the "from" argument, defaulting to 0. Only the value 2 is checked here.
     */
    private int fromSource;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(Res.layout.sign_in_up_page, container, false);
        TitleBarView titleBarView = rootView.findViewById(Res.id.title_bar);
        titleBarView.setTitle(getString(Res.string.mumu_sign_in_title));
        titleBarView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPressed();
            }
        });
        mobileInput = rootView.findViewById(Res.id.mobile_input);
        passwordInput = rootView.findViewById(Res.id.password_input);
        // Missing arguments act as an empty bundle, so every default below applies.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        fromSource = bundle.getInt("from", 0);
        // Prefers "prefer_mobile", then "extra_shared_page_account", then empty. For example, with
        // only the second key set to "abc", the field shows "abc".
        mobileInput.setText(bundle.getString("prefer_mobile", bundle.getString("extra_shared_page_account", "")));

        rootView.findViewById(Res.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile number is trimmed but the password is not, so spaces typed in a
                // password are kept.
                signIn(mobileInput.getText().toString().trim(), passwordInput.getText().toString());
            }
        });
        View savedButton = rootView.findViewById(Res.id.saved_accounts_button);
        // Shown when this page came from the saved-accounts page, or when the store holds at least
        // one account. The store is re-read from preferences on each view creation.
        savedButton.setVisibility(fromSource == 2 || !SavedAccountStore.INSTANCE.getAccounts().isEmpty()
                ? View.VISIBLE : View.GONE);
        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coming back from the saved-accounts page pops back instead of pushing another
                // copy of that page.
                if (fromSource == 2) {
                    host.goBack();
                    return;
                }
                Bundle args = new Bundle();
                // Opens the saved-accounts page with from=2, the same value this page uses to mean
                // it was opened from there.
                args.putInt("from", 2);
                SignInAccountFragment fragment = new SignInAccountFragment();
                fragment.setArguments(args);
                host.showFragment(fragment, true, "SignInAccountFragment");
            }
        });
        // Paired with unregister in onDestroyView. EventCenter ignores a repeated register, so
        // recreating the view does not double the listener.
        EventCenter.INSTANCE.register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventCenter.INSTANCE.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onEvent(Object event) {
        // Only AccountRemovedEvent is handled; its account string replaces whatever is in the
        // mobile field.
        if (event instanceof AccountRemovedEvent && mobileInput != null) {
            mobileInput.setText(((AccountRemovedEvent) event).getAccount());
        }
    }

    private void signIn(final String mobile, final String password) {
        // The login request is sent only after a device id is obtained. A device-id error shows
        // its message as a toast and sends no request.
        LoginFlow.fetchDeviceId(getActivity(), new LoginFlow.DeviceIdCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                SdkApiClient.getInstance().loginByMobile(mobile, password, new WebTokenObserver<LoginEnvelope>(getActivity()) {
                    @Override
                    public void onSuccess(LoginEnvelope envelope) {
                        // The envelope is recorded before the result is reported and committed
                        // afterwards, so LoginFlow.notifyLoginResult runs between the two.
                        LoginRecorder.INSTANCE.record(envelope);
                        LoginFlow.notifyLoginResult(host, mobile, envelope);
                        LoginRecorder.INSTANCE.commit();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // WebTokenObserver routes every error through here, including network
                        // errors with code 0, so each one shows as a toast.
                        SdkToast.showText(msg);
                    }

                    @Override
                    public String openVerifyPage(LoginEnvelope envelope) {
                        // Replaces the default verify page with LoginFlow's. It runs on a worker
                        // thread and returns the verify result, or null if cancelled.
                        return LoginFlow.openWebVerification(host, mobile, envelope);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                SdkToast.showText(message);
            }
        });
    }

    @Override
    public boolean handleBackPressed() {
        if (fromSource == 2) {
            host.goBack();
        } else {
            host.cancelLogin(getString(Res.string.login_cancelled));
        }
        return true;
    }
}
