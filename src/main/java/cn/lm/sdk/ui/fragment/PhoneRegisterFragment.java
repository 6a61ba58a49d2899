/*
 * Registration by phone number and verification code. onSingleClick requests a code, submits
 * number and code to the presenter's phoneRegister, or switches to phone login, help or account
 * registration. The presenter answers through the View methods, which run the countdown, show
 * toasts, open real-name entry marked as coming from registration, or report the result and close
 * the host activity. onBackPressed picks between the base-class back handling and a jump to
 * LoginFragment by how many fragments the activity holds.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * 手机号码验证码注册
 */
public class PhoneRegisterFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private EditText phoneNumber; //手机号码
    private EditText code;  //验证码

    private TextView phoneLogin;  //手机验证码登录
    private TextView help; //帮助
    private TextView getCode; //获取验证码
    private Button phoneRegisterBtn; //手机注册
    private TextView accountRegisterBtn; //账号注册

    private Dialog dialog;

    /**
     * Time in milliseconds of the last register click. It starts at 0, so the first click always
     * gets through.
     */
    private long currClickTime = 0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_code"));
        phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_register_jump_login_phone"));
        help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_help"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_get_code"));
        phoneRegisterBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_register"));
        // The account-register link is found under the id "pb_register_phone_agreement" in the
        // lmsdk_register_phone layout, and onSingleClick sends it to AccountRegisterFragment.
        accountRegisterBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_phone_agreement"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_phone");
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
        phoneLogin.setOnClickListener(this);
        help.setOnClickListener(this);
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        accountRegisterBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // Each link logs its own event number with LoginActivity.recordLog before switching
        // screens or opening HelpDialog.
        if (phoneLogin == v) {
            LoginActivity.recordLog(mActivity, 3);
            mFragmentCallBack.jump(PhoneLoginFragment.class, null);
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (getCode == v) {
            mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {
            // One-second debounce: currClickTime moves on every click, so only a click 1000 ms or
            // more after the previous one reaches phoneRegister. For example, after a submit at 0,
            // taps at 900 and 1800 ms are both dropped.
            long nowTime = System.currentTimeMillis();
            if ((nowTime - currClickTime) < 1000) {
                currClickTime = nowTime;
                return;
            }
            currClickTime = nowTime;
            // Passes type 3 with the trimmed number and code. The final true goes to the presenter
            // unchanged.
            mPresenter.phoneRegister(3, phoneNumber.getText().toString().trim(), code.getText().toString().trim(), true);
        } else if (accountRegisterBtn == v) {
            LoginActivity.recordLog(mActivity, 2);
            mFragmentCallBack.jump(AccountRegisterFragment.class, null);
        }
    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        // Sends from_type 1 when the presenter says the prompt follows registration, else 0.
        // PhoneLoginFragment always sends 0.
        bundle.putInt("from_type", isFromRegister ? 1 : 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {
        // A fresh CountDownTimerButton wraps getCode each time the presenter calls this.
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
        // The held dialog is reused while one exists, so msg only takes effect after
        // dismissLoading has cleared the field.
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
            // Always nulled, even if dismiss throws, so a stale dialog is never reshown.
            dialog = null;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // With no activity or no fragment list, the fragment finishes itself and consumes the
        // press. The mActivity check comes first, so getSupportFragmentManager is never called on
        // null.
        if (mActivity == null || mActivity.getSupportFragmentManager().getFragments() == null) {
            finishFragment();
            return true;
        }
        int fragmentSize = mActivity.getSupportFragmentManager().getFragments().size();
        LmGameLogger.d("size==" + fragmentSize);
        // With 2 or more fragments the base class handles back; with 1 or 0 the user is sent to
        // LoginFragment and the press is consumed.
        if (fragmentSize > 1) {
            return super.onBackPressed();
        } else {
            mFragmentCallBack.jump(LoginFragment.class, null);
            return true;
        }
    }

    @Override
    public void completeRealName() {
        // Completing real-name entry ends the flow as showLoginSuccess does.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void completeBindPhone() {

    }

}
