/*
 * Phone-number and verification-code login screen. setListener routes five views to onSingleClick,
 * which sends code requests and login attempts to the presenter or switches to the register, help
 * and account-login screens. The presenter answers through the View methods, which start the
 * resend countdown, show toasts, open real-name entry, or report the login and close the activity.
 * showLoading and dismissLoading share the dialog field, and dismissLoading clears it so each
 * loading spell starts with a fresh dialog.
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
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

public class PhoneLoginFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private EditText phoneNumber; //手机号码
    private EditText code;  //验证码

    private TextView phoneRegister;  //手机账号注册
    private TextView help; //帮助
    private TextView getCode; //获取验证码
    private Button phoneLoginBtn; //手机登录
    private TextView accountLoginBtn; //账号登录

    private Dialog dialog;

    /**
     * Time in milliseconds of the last login click. It starts at 0, so the first click always
     * passes the one-second check.
     */
    private long currClickTime = 0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        // Views are looked up by resource name through ResourceUtil, so these strings must match
        // ids in the lmsdk_login_phone layout.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_code"));
        phoneRegister = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_login_phone_register"));
        help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_help"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_get_code"));
        phoneLoginBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_game_login"));
        accountLoginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_account_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_login_phone");
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void setListener() {
        phoneRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        getCode.setOnClickListener(this);
        phoneLoginBtn.setOnClickListener(this);
        accountLoginBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (phoneRegister == v) {
            // regUiCfg 1 opens the register form that also asks for name and ID number. Any other
            // value, or a null initResult, opens the plain phone register form. Both branches log
            // event 4 first.
            if (CallbackResultService.initResult != null && CallbackResultService.initResult.getRegUiCfg() == 1) {
                LoginActivity.recordLog(mActivity, 4);
                mFragmentCallBack.jump(PhoneRealNameRegisterFragment.class, null);
            } else {
                LoginActivity.recordLog(mActivity, 4);
                mFragmentCallBack.jump(PhoneRegisterFragment.class, null);
            }
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (getCode == v) {
            mPresenter.getCode(1, phoneNumber.getText().toString().trim());
        } else if (phoneLoginBtn == v) {
            // Debounce: every click, ignored or not, moves currClickTime, so a click passes only
            // after 1000 ms without clicks. For example, after a passing click at 0, clicks at 500
            // and 1200 ms are both dropped, since each gap is under 1000 ms.
            long nowTime = System.currentTimeMillis();
            if ((nowTime - currClickTime) < 1000) {
                currClickTime = nowTime;
                return;
            }
            currClickTime = nowTime;
            // Both fields are trimmed, so surrounding spaces never reach the presenter; an empty
            // field is passed as "".
            mPresenter.phoneLogin(2, phoneNumber.getText().toString().trim(), code.getText().toString().trim());
        } else if (accountLoginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        }
    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        // isFromRegister is ignored, so from_type is always 0 here.
        bundle.putInt("from_type", 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {
        // A new CountDownTimerButton wraps getCode on every call, so each call starts its own
        // countdown on the same view.
        CountDownTimerButton button = new CountDownTimerButton(getCode);
        button.start();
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
        ToastUitl.ToastMessage(mActivity, text);
    }

    @Override
    public void showScreenShotSucc() {

    }

    @Override
    public void showLoading(String msg) {
        // Once dismissLoading has cleared the field, the next call builds a new dialog showing its
        // msg. While a dialog is still held, a new msg is not applied.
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
        } finally {
            // Cleared even when dismiss throws, so a dialog that failed to close is not reused.
            dialog = null;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public boolean onBackPressed() {
        mFragmentCallBack.jump(LoginFragment.class, null);
        return true;
    }

    @Override
    public void completeRealName() {
        // Finishing real-name entry ends the flow the same way as showLoginSuccess.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {

    }
}
