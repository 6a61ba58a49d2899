/*
 * Runs the plain account registration screen. It prefills a random user name and, when the init
 * config allows, a random password, then sends the trimmed name and password to the LoginContract
 * presenter when register is tapped. Links lead to account login, to phone login or registration,
 * and to a help dialog, and a clear icon empties the name. After a request, the presenter drives
 * the view through the contract callbacks: loading and toasts, a screenshot, jumps to the
 * real-name or bind-phone screens, and closing the activity after login, bind-phone or real-name
 * completion. mPresenter is filled only by setPresenter.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.HelpDialog;
import cn.lm.sdk.ui.bindphone.BindPhoneFragment;
import cn.lm.sdk.ui.realname.RealNameFragment;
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
public class AccountRegisterFragment extends BaseFragment implements LoginContract.View {
    private EditText userName, password;
    private TextView loginBtn;
    private TextView help, phoneRegister;
    private Button registerBtn;
    /**
     * Set only in setPresenter; the register click and every completion callback use it, so it
     * must be set before the screen is used.
     */
    private LoginContract.Presenter mPresenter;
    /**
     * Progress dialog shared by showLoading and dismissLoading; null means none is held and the
     * next showLoading builds one.
     */
    private Dialog dialog;
    private ImageView clear;

    @Override
    protected void findViewById() {
        userName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_username"));
        // Applied right after lookup. It only changes display, so getText() still yields the
        // stored text and the request sends the name as typed, apart from trimming.
        userName.setTransformationMethod(new AllCapTransformationMethod());
        password = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_password"));
        phoneRegister = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_phone_account_login"));
        help = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_login_account_help"));
        registerBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_register"));
        loginBtn = (TextView) findViewById(ResourceUtil.getId(mActivity, "tv_pb_jump_login_phone"));
        clear = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_register_account_clear"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_account");
    }

    @Override
    protected void processLogic() {
        // Runs after findViewById, since both input views and the phone link are read here.
        String account = Utils.getRandomUserNameOrPassword();
        userName.setText(account);
        // A missing init result or a value other than 1 leaves the password blank for the player.
        if (CallbackResultService.initResult != null
                && CallbackResultService.initResult.getRegAutoPwdCfg() == 1) {
            String pwd = Utils.getRandomUserNameOrPassword();
            password.setText(pwd);
        }

        // Otherwise the phone link keeps the visibility set in the layout.
        if (CallbackResultService.initResult != null
                && CallbackResultService.initResult.getPhoneLoginCfg() == 1) {
            phoneRegister.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Started in onAttach, before the view exists, so the presenter is in place by the time
        // clicks arrive.
        new LoginPresenter(this).start();
    }


    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void setListener() {
        phoneRegister.setOnClickListener(this);
        help.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        clear.setOnClickListener(this);
    }

    /**
     * Epoch milliseconds of the last register tap; the initial 0 lets the first tap through.
     */
    private long currClickTime = 0;

    @Override
    protected void onSingleClick(View v) {
        if (phoneRegister == v) {
            LoginActivity.recordLog(mActivity, 4);
            // A global flag picks the phone screen: the auth screen when set, the phone
            // registration screen otherwise.
            if (CallbackResultService.isAutoPhoneLogin) {
                mFragmentCallBack.jump(PhoneLoginAuthFragment.class, null);
            } else {
                mFragmentCallBack.jump(PhoneRegisterFragment.class, null);
            }
        } else if (help == v) {
            LoginActivity.recordLog(mActivity, 6);
            new HelpDialog(mActivity).show();
        } else if (registerBtn == v) {
            long time = System.currentTimeMillis();
            // A tap within one second of the last is dropped but still refreshes the timestamp.
            // With taps at t, t+800 and t+1500, only the first is sent, since 1500 minus 800 is
            // 700.
            if (time - currClickTime < 1000) {
                currClickTime = time;
                return;
            }
            currClickTime = time;
            // Both fields are trimmed here, so leading or trailing spaces typed into the password
            // are not sent.
            mPresenter.accoutRegister(1, 0, userName.getText().toString().trim(), password.getText().toString().trim(), true);
        } else if (loginBtn == v) {
            LoginActivity.recordLog(mActivity, 1);
            mFragmentCallBack.jump(AccountLoginFragment.class, null);
        } else if (clear == v) {
            // Only the user name is cleared; the password field keeps its text.
            userName.setText("");
        }
    }

    @Override
    protected void onFastClick(View v) {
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
        // An existing dialog is reused unchanged, so msg only applies when a new dialog is built.
        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showCodeCountdown() {

    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {
        Bundle bundle = new Bundle();
        // from_type is 1 when the real-name step follows a registration, otherwise 0.
        bundle.putInt("from_type", isFromRegister ? 1 : 0);
        mFragmentCallBack.jump(RealNameFragment.class, bundle);
    }

    @Override
    public void showBindPhonePop() {
        // No arguments are passed, unlike the real-name jump above.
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
            // Cleared even if dismiss throws, so a broken dialog is never shown again.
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
            // Second-resolution timestamp as the file name, e.g. 12,345,678 ms gives "12345".
            // Errors are printed and otherwise ignored.
            long time = System.currentTimeMillis() / 1000;
            Bitmap bitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, time + "", bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void completeBindPhone() {
        // Finishing the bind-phone step ends the flow the same way as a direct login success, and
        // completeRealName below does the same: report, then close the activity.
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
    public boolean onBackPressed() {

        // With more than one fragment in the support manager, BaseFragment handles back. With only
        // this one, it jumps to LoginFragment. Without an activity or fragment list, it finishes
        // this fragment. The true results mark the press as consumed.
        if (null != mActivity && mActivity.getSupportFragmentManager().getFragments() != null) {
            int size = mActivity.getSupportFragmentManager().getFragments().size();
            LmGameLogger.d("size==" + size);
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
