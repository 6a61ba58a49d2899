/*
 * Runs the one-tap phone-number login. processLogic shows a progress dialog and passes the
 * agreement and policy URLs from CallbackResultService.initResult to JGMannage.login. Its listener
 * then either hands the returned content and operator to the presenter or falls back to
 * LoginFragment. The presenter answers through the View methods, where showLoginSuccess reports
 * the result and closes the host activity.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.SpUtils;
import cn.lm.sdk.util.ToastUitl;

import com.module.jpush.sdk.JGMannage;
import com.module.jpush.sdk.JGVerifyListener;

public class PhoneLoginAuthFragment extends BaseFragment implements LoginContract.View {

    /**
     * Assigned only in setPresenter. The listener's 6000 branch and showLoginSuccess both
     * dereference it, so the presenter built in onAttach must have registered itself before either
     * runs.
     */
    private LoginContract.Presenter mPresenter;

    private Dialog dialog;
    /**
     * Empty by default, so when initResult is null the login call gets "" for both URLs.
     */
    private String agreementUrl = "";
    private String policyUrl = "";

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
          new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_auth_view_content");
    }

    @Override
    protected void processLogic() {
        // Stays showing on the 6000 path; only the other branch dismisses it here.
        showLoading("正在加载");
        if (CallbackResultService.initResult != null) {
            agreementUrl = CallbackResultService.initResult.getAgreementUrl();
            policyUrl = CallbackResultService.initResult.getPolicyUrl();
        }
        JGMannage.getInstance().login(mActivity, agreementUrl, policyUrl, new JGVerifyListener() {
            @Override
            public void onResult(int code, String content, String operator) {
                // 6000 is the only code forwarded. It stores "isPhoneLoginAuth" as true and passes
                // content and operator to phoneLoginAuth.
                if (code == 6000) {
                    SpUtils.setBooleanValue(mActivity, "isPhoneLoginAuth", true);
                    mPresenter.phoneLoginAuth(content, operator);
                } else {
                    dismissLoading();
                    // Only codes below 6000 clear isAutoPhoneLogin. 6001, 6004 and any other code
                    // above 6000 leave it as it was, though they still jump to LoginFragment.
                    if (code < 6000) {
                        CallbackResultService.isAutoPhoneLogin = false;
                    }
                    if (mFragmentCallBack != null) {
                        mFragmentCallBack.jump(LoginFragment.class, null);
                    }
                    // Of the other codes, 6001 toasts that the login token could not be got and
                    // 6004 that a login is already in progress; every other code switches screens
                    // silently.
                    if (code == 6001) {
                        ToastUitl.ToastMessage(mActivity, "获取loginToken失败");
                    } else if (code == 6004) {
                        ToastUitl.ToastMessage(mActivity, "正在登录中，稍后再试");
                    }
                }
            }
        });
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        // isFromRegister is ignored, so from_type is always 0 on this screen.
        bundle.putInt("from_type", 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showLoginSuccess() {
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showToast(String text) {

    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLoading(String msg) {
        // The dialog is built once with the first message and never cleared, because
        // dismissLoading keeps the reference. Later calls reshow it with that first text.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void dismissLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to LoginFragment and returns true, so the press is consumed.
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void completeBindPhone() {

    }
}
