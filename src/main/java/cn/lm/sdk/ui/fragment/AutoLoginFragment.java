/*
 * Shows the remembered account and logs it in automatically after a three second delay, unless the
 * player switches account first. Setup reads the global session. Without both a user name and a
 * password, it jumps straight to LoginFragment; otherwise it starts a countdown whose end calls
 * the presenter's login. Switching accounts cancels the countdown, clears the global login state
 * and session, and opens account login. Results come back through the contract callbacks, which
 * close the activity on success or open the real-name or bind-phone screens.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

/**
 * @description：显示自动登录界面
 */
public class AutoLoginFragment extends BaseFragment implements LoginContract.View {

    private TextView username, changeAccount;
    private LoginContract.Presenter mPresenter;
    private Dialog dialog;
    /**
     * Created only when a stored session exists, so it stays null after the early jump to
     * LoginFragment.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void findViewById() {
        username = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_username"));
        changeAccount = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_auto_change_account"));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Started in onAttach, ahead of processLogic, so mPresenter can be set before the
        // countdown that uses it is started.
        new LoginPresenter(this).start();
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_auto");
    }

    @Override
    protected void processLogic() {
        // Both the stored user name and the password must be non-empty; if either is missing, no
        // automatic login is attempted.
        if (CallbackResultService.mSession == null || TextUtils.isEmpty(CallbackResultService.mSession.userName)
                || TextUtils.isEmpty(CallbackResultService.mSession.password)) {
            mFragmentCallBack.jump(LoginFragment.class, null);
        } else {
            username.setText(CallbackResultService.mSession.userName);
            // log in automatically once the 3 second countdown ends
            countDownTimer = new CountDownTimer(3000, 1000) {
                // Ticks are ignored; only the end of the countdown matters.
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // The session is read again when the timer fires, not captured when the
                    // countdown started.
                    Session session = CallbackResultService.mSession;
                    mPresenter.login(6, session.userName, session.password);
                }
            };
            countDownTimer.start();
        }
    }


    @Override
    protected void setListener() {
        changeAccount.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A screen left before the countdown ends does not log in.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void onSingleClick(View v) {
        if (changeAccount == v) {
            // Cancelled first, so the pending login cannot fire after the session below has been
            // cleared.
            countDownTimer.cancel();
            // The global login flag and session are reset before autoLoadUser is called with the
            // activity, and the jump to account login comes after both.
            CallbackResultService.isLogin = false;
            CallbackResultService.mSession = null;
            CallbackResultService.autoLoadUser(mActivity);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
            LoginActivity.recordLog(mActivity, 1);
        }
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showLoginSuccess() {
        // Reports the result through the presenter, then closes the hosting activity if the
        // fragment is still attached.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // An existing dialog is reused unchanged, so msg only applies to a newly built one.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        // Always 0 here, whatever isFromRegister says.
        bundle.putInt("from_type", 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        mFragmentCallBack.jump(BindPhoneFragment.class, null);
    }

    @Override
    public void showLoginNotice() {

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
            // Cleared even if dismiss throws, so the next showLoading always starts from a fresh
            // dialog.
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
