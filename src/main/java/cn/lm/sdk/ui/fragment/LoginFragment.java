/*
 * Shows the first login screen. Three buttons lead to registration, phone login or account login,
 * and two links open the service agreement and the privacy policy in CommonWebviewActivity. The
 * three navigation buttons require the agreement checkbox. Where they lead depends on
 * CallbackResultService.initResult and isAutoPhoneLogin, and most clicks log a code through
 * LoginActivity.recordLog. Every LoginContract.View method is empty, so the screen only navigates
 * and is never driven by a presenter.
 */
package cn.lm.sdk.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.CommonWebviewActivity;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.ToastUitl;

public class LoginFragment extends BaseFragment implements LoginContract.View {

    private ImageButton fastRegister;
    private ImageButton phone_loginBtn;
    private ImageButton loginBtn;
    private TextView agreement;
    private TextView privacyPolicy;
    private CheckBox acceptAgreement;
    private LinearLayout mFastRegisterLayout;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void findViewById() {
        fastRegister = (ImageButton) findViewById("pb_login_account_fast_register");
        phone_loginBtn = (ImageButton) findViewById("pb_login_phone_phone_register");
        loginBtn = (ImageButton) findViewById("pb_login_account_register");
        agreement = (TextView) findViewById("pb_login_agreement");
        acceptAgreement = (CheckBox) findViewById("pb_login_acceptAgreement");
        privacyPolicy = (TextView) findViewById("tv_pb_login_privacy_policy");
        mFastRegisterLayout = (LinearLayout) findViewById("pb_fast_register_ll");
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login");
    }

    @Override
    protected void processLogic() {
        InitResult initResult = CallbackResultService.initResult;
        // The quick-register row is hidden only when an init result exists and its flag is not 1;
        // with no init result it stays visible.
        if (initResult != null && initResult.getQuick_register() != 1) {
            mFastRegisterLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void setListener() {
        fastRegister.setOnClickListener(this);
        phone_loginBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        agreement.setOnClickListener(this);
        // The checkbox gets no listener; its state is read only at click time.
        privacyPolicy.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {

        if (fastRegister == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) return;
            // A registration-UI flag of 1 leads to real-name registration, logged as 2. Any other
            // value, or no init result, goes to QuickRegisterFragment without a log entry.
            if(CallbackResultService.initResult !=null&&CallbackResultService.initResult.getRegUiCfg()==1) {
                LoginActivity.recordLog(mActivity, 2);
                mFragmentCallBack.jump(AccountRealNameRegisterFragment.class, null);
            }else{
                mFragmentCallBack.jump(QuickRegisterFragment.class, null);
            }

        } else if (phone_loginBtn == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) return;
            LoginActivity.recordLog(mActivity, 1);
            // isAutoPhoneLogin chooses between the one-tap auth screen and code-based phone login;
            // both are logged as 1.
            if (CallbackResultService.isAutoPhoneLogin) {
                mFragmentCallBack.jump(PhoneLoginAuthFragment.class, null);

            } else {
                mFragmentCallBack.jump(PhoneLoginFragment.class, null);
            }
        } else if (loginBtn == v) {
            if (!acceptAgreementValidation(acceptAgreement.isChecked())) return;
            LoginActivity.recordLog(mActivity, 3);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);

        } else if (agreement == v) {
            // Opens the agreement only when an init result with a non-empty URL exists, and logs
            // 7. "flag" 1 is read by CommonWebviewActivity.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getAgreementUrl())) {
                LoginActivity.recordLog(mActivity, 7);
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getAgreementUrl());
                intent.putExtra("flag",1);
                startActivity(intent);
            } else {
                ToastUitl.ToastMessage(mActivity, "获取网络协议失败");
            }
        } else if (privacyPolicy == v) {
            // Same as the agreement link, but with the policy URL and no log entry.
            if (CallbackResultService.initResult != null && !TextUtils.isEmpty(CallbackResultService.initResult.getPolicyUrl())) {
                Intent intent = new Intent(mActivity, CommonWebviewActivity.class);
                intent.putExtra("webview_url", CallbackResultService.initResult.getPolicyUrl());
                intent.putExtra("flag",1);
                startActivity(intent);
            } else {
                ToastUitl.ToastMessage(mActivity, "获取隐私协议失败");
            }
        }

    }

    private boolean acceptAgreementValidation(boolean checked) {
        // Shows a prompt and returns false when unchecked, so callers return before logging or
        // navigating.
        if (!checked) {
            ToastUitl.ToastMessage(mActivity, "请勾选<网络服务协议与隐私协议>");
            return false;
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the fragment first, then returns whatever the base class decides.
        finishFragment();
        return super.onBackPressed();
    }

    @Override
    protected void onFastClick(View v) {

    }





    /**
     * Empty: no presenter is kept, and the view callbacks below are no-ops as well.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showBindPhonePop() {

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
