/*
 * Runs the screen where a player registers an account together with a real name and ID number, and
 * can switch to account login or phone registration. A LoginPresenter is created on attach, and
 * mPresenter is filled only through setPresenter. View setup prefills a random user name and, when
 * the init config allows, a random password. The register button then sends all four fields to the
 * presenter. Of the LoginContract.View callbacks the presenter answers through, only loading,
 * toast, screenshot and login success do anything here; the real-name, bind-phone, notice and
 * countdown callbacks are empty.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.util.AllCapTransformationMethod;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;
import cn.lm.sdk.util.Utils;

import fusion.lm.communal.utils.various.LmGameLogger;

/**
 * @description：显示账号注册界面，且包含登录和实名注册页面的切换
 */
public class AccountRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

    private EditText userName, password, realName, idNumber;
    private Button registerBtn, loginBtn;
    private TextView phoneRealNameRegister;
    /**
     * Assigned only in setPresenter, while the register click and showLoginSuccess both
     * dereference it, so it has to be set before the view is used.
     */
    private LoginContract.Presenter mPresenter;
    /**
     * Progress dialog shared by showLoading and dismissLoading; it is null whenever no dialog is
     * held, so the next showLoading builds a fresh one.
     */
    private Dialog dialog;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Started in onAttach, which in the fragment lifecycle comes before the view is created
        // and before any click can reach the presenter.
        new LoginPresenter(this).start();
    }

    protected void findViewById() {
        // processLogic and setListener read these fields, so this lookup has to run before either
        // of them.
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_account_name_username"));
        password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_password"));
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));
        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_register"));
        loginBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_login"));
        phoneRealNameRegister = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_account_phone_register"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_account");
    }

    @Override
    protected void processLogic() {
        // A transformation method only changes how the text is drawn; getText() still returns the
        // stored text, so the request carries the name as typed.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        String account = Utils.getRandomUserNameOrPassword();
        userName.setText(account);
        // With no init result, or a config value other than 1, the password stays empty for the
        // player to fill in.
        if (CallbackResultService.initResult != null
                && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
            String pwd = Utils.getRandomUserNameOrPassword();
            password.setText(pwd);
        }

        // Otherwise the phone-registration link keeps the visibility set in the layout.
        if (CallbackResultService.initResult != null
                && CallbackResultService.initResult.getPhoneLoginCfg() == 1) {
            phoneRealNameRegister.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void setListener() {
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneRealNameRegister.setOnClickListener(this);
    }

    /**
     * Epoch milliseconds of the last register tap; starting at 0 lets the first tap through.
     */
    private long currClickTime = 0;

    @Override
    protected void onSingleClick(View v) {
        if (registerBtn == v) {
            long time = System.currentTimeMillis();
            // A tap under one second after the previous one is dropped, and the drop still moves
            // currClickTime, so steady tapping keeps being ignored. With taps at t, t+600 and
            // t+1300, only the first is sent, because 1300 minus 600 is 700.
            if (time - currClickTime < 1000) {
                currClickTime = time;
                return;
            }
            currClickTime = time;
            // The name and password go as entered, while the real name and ID number are trimmed
            // of surrounding spaces.
            mPresenter.accountRealNameRegister(4, userName.getText().toString(), password.getText().toString(),
                    realName.getText().toString().trim(),idNumber.getText().toString().trim(), true);
        } else if (loginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        } else if (phoneRealNameRegister == v) {
            LoginActivity.recordLog(mActivity, 4);
            mFragmentCallBack.jump(PhoneRealNameRegisterFragment.class, null);
        }
    }


    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void showLoginSuccess() {
        // The result is reported through the presenter before the hosting activity is closed;
        // getActivity() is null once the fragment is detached, hence the check.
        mPresenter.callBackLoginResult();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoading(String msg) {
        // An existing dialog is reused as it is, so msg only takes effect when a new dialog is
        // built.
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
            // Cleared even when dismiss throws, so a dialog that failed to dismiss is never
            // reused.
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
            // Second-resolution timestamp used as the file name, e.g. 12,345,678 ms gives "12345",
            // so two captures in the same second share a name. Failures are only printed, and the
            // flow goes on without a screenshot.
            long time = System.currentTimeMillis() / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void completeBindPhone() {

    }

    @Override
    public void completeRealName() {

    }

    @Override
    public void showLoginNotice() {

    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public boolean onBackPressed() {

        // When the activity's support fragment manager holds more than one fragment, BaseFragment
        // handles back. With only this one, it jumps to LoginFragment instead of leaving. Without
        // an activity or fragment list, it finishes this fragment. Returning true marks the press
        // as consumed.
        if (null != mActivity && mActivity.getSupportFragmentManager().getFragments() != null) {
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("getFragments size==" + size);
            if (size > 1) {
                return super.onBackPressed();
            } else {
                mFragmentCallBack.jump(LoginFragment.class, null);
                return true;
            }
        } else {
            finishFragment();
            return true;
        }
    }
}
