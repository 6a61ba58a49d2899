/*
 * Shows a quick-registration screen that pre-fills a generated account name, and also a generated
 * password when the init result's auto-password config is 1, then sends registration to the
 * presenter. A LoginPresenter is constructed with this view in onAttach, and mPresenter is
 * assigned only through setPresenter. The presenter drives the outcome through the
 * LoginContract.View callbacks here: a loading dialog, toasts, jumps to the real-name or
 * bind-phone screens, and on completion a login-result callback followed by finishing the host
 * activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

/**
 * 快速注册
 */
public class QuickRegisterFragment extends BaseFragment implements LoginContract.View {


    EditText userName, password;
    private Button registerBtn;
    private TextView loginBtn;

    private Dialog dialog;

    /**
     * Set only by setPresenter; the click handler and completion callbacks dereference it, so it
     * must be assigned before the user can click.
     */
    LoginContract.Presenter mPresenter;

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));

        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));
        loginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_fast_register_account");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The presenter object is not stored here; the fragment keeps only what arrives through
        // setPresenter.
        new LoginPresenter(this).start();
    }

    @Override
    protected void processLogic() {
        // A TransformationMethod changes only how the text is displayed, so getText still returns
        // the generated value as it is.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        // Not focusable, so the user cannot edit the generated account.
        userName.setFocusable(false);

        String account = Utils.getRandomUserNameOrPassword();
        userName.setText(account);

        InitResult initResult = CallbackResultService.initResult;
        // The null check covers init results that are not yet available. Only config value 1 fills
        // in and locks the password; otherwise the user types it.
        if (initResult != null && initResult.getRegAutoPwdCfg() == 1) {
            String pwd = Utils.getRandomUserNameOrPassword();
            password.setText(pwd);
            password.setFocusable(false);
        }
    }


    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (loginBtn == v) { // 跳转到登录界面
            LoginActivity.recordLog(mActivity, 1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        } else if (registerBtn == v) {
            // Registers with the trimmed account and password. The presenter reports the outcome
            // through the view callbacks below.
            mPresenter.accoutRegister(1, 1,
                    userName.getText().toString().trim(), password.getText().toString().trim(),true);
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void showLoginSuccess() {
        // The login result is reported before the activity finishes. getActivity can be null once
        // the fragment is detached, hence the check.
        mPresenter.callBackLoginResult();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // A single dialog is reused while it exists, so msg takes effect only when a new dialog is
        // built. A second call with different text keeps the old text.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isAddRealNameInRegister) {
        Bundle bundle = new Bundle();
        // from_type becomes realNameType in RealNameFragment, which passes it to submitRealName: 1
        // when real-name entry is part of registration, otherwise 0.
        bundle.putInt("from_type", isAddRealNameInRegister ? 1 : 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        mFragmentCallBack.jump(BindPhoneFragment.class, null);
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even if dismiss throws, so the next showLoading builds a fresh dialog with
            // its own message.
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showScreenShotSucc() {
        try {
            // The name is epoch seconds, e.g. 1700000000123 ms becomes "1700000000".
            long now = System.currentTimeMillis() / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, (now + ""), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void completeBindPhone() {
        mPresenter.callBackLoginResult();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeRealName() {
        mPresenter.callBackLoginResult();

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to LoginFragment rather than leaving the flow.
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }
}
