/*
 * Account-and-password login screen acting as the View half of LoginContract. It creates a
 * LoginPresenter when attached, passes button input to it, and the presenter answers through the
 * show and complete callbacks. Moves to registration, real-name, phone binding and phone login go
 * through mFragmentCallBack.jump, and the back key returns to LoginFragment.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ToastUitl;

/**
 * Login with account name and password (request type 0), with links to registration, help and
 * phone login.
 */
public class AccountLoginFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private EditText userName, password;
    private Button loginBtn;
    private TextView register, help, phoneLogin;

    private Dialog dialog;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // mPresenter is assigned only in setPresenter, so the login click works only once this
        // presenter has passed itself there.
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_account");
    }

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById("pb_login_account_username");
        password = (EditText) findViewById("pb_login_account_password");
        loginBtn = (Button) findViewById("pb_login_account_login");
        register = (TextView) findViewById("pb_login_account_to_register");
        help = (TextView) findViewById("pb_login_account_help");
        phoneLogin = (TextView) findViewById("pb_login_account_phone_login");
    }

    @Override
    protected void processLogic() {
        // Prefills the last session's account name when a session exists; the password field
        // always starts empty.
        if (CallbackResultService.mSession != null) {
            userName.setText(CallbackResultService.mSession.userName);
        }
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void setListener() {
        loginBtn.setOnClickListener(this);
        register.setOnClickListener(this);
        help.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (loginBtn == v) {
            // Both fields are trimmed, so " bob " is sent as "bob". No empty-input check happens
            // here before the presenter is called.
            mPresenter.login(0, userName.getText().toString().trim(), password.getText().toString().trim());
        } else if (register == v) {
            LoginActivity.recordLog(mActivity, 2);
            mFragmentCallBack.jump(AccountRegisterFragment.class, null);
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (phoneLogin == v) {
            // Picks between the two phone login screens using the global isAutoPhoneLogin flag,
            // read at click time.
            mFragmentCallBack.jump(CallbackResultService.isAutoPhoneLogin ? PhoneLoginAuthFragment.class : PhoneLoginFragment.class, null);
        }
    }

    @Override
    protected void onFastClick(View v) {
    }

    /**
     * Returning true tells BackHandlerHelper the key was used, so the host Activity stays open and
     * LoginFragment is shown instead.
     */
    @Override
    public boolean onBackPressed() {
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showLoading(String msg) {
        // Created only when none exists, so repeated calls show the same dialog instead of
        // stacking new ones. Its text is the message of the call that created it.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showLoading builds a fresh
        // dialog with its own message.
        dialog = null;
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showLoginSuccess() {
        // The result goes back through the presenter before the host Activity finishes.
        // getActivity returns null once the fragment is detached, hence the check.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        mFragmentCallBack.jump(BindPhoneFragment.class, null);
    }

    @Override
    public void showCodeCountdown() {
    }

    @Override
    public void completeRealName() {
    }

    @Override
    public void completeBindPhone() {
    }

    @Override
    public void showLoginNotice() {
    }

    @Override
    public void showScreenShotSucc() {
    }
}
