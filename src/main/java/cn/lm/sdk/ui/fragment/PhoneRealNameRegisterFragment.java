/*
 * Registration screen that takes phone number, verification code, real name and ID number in one
 * form. onSingleClick asks the presenter for a code, submits the whole form, or switches back to
 * phone login. The presenter replies through the View methods, which run the resend countdown,
 * show toasts, save a screenshot, or report the result and close the host activity. showLoading
 * and dismissLoading share the dialog field, which is nulled after each dismiss.
 */
package cn.lm.sdk.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lm.sdk.LoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenShotUtils;
import cn.lm.sdk.util.ToastUitl;

public class PhoneRealNameRegisterFragment extends BaseFragment implements LoginContract.View {

    private LoginContract.Presenter mPresenter;

    private EditText phoneNumber; //手机号码
    private EditText code;  //验证码
    private EditText realName;  //真实姓名
    private EditText idNumber;  //身份证号码

    private Button phoneRegisterBtn; //手机注册
    private TextView getCode; //获取验证码
    private TextView phoneLogin; //手机登录

    private Dialog dialog;

    /**
     * Time in milliseconds of the last register click. It starts at 0, so the first click passes.
     */
    private long currClickTime = 0;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        new LoginPresenter(this).start();
    }

    @Override
    protected void findViewById() {
        // Looked up by name through ResourceUtil, so these strings must match ids in the
        // lmsdk_register_real_name_phone layout.
        phoneNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_number"));
        code = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_code"));
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_id_number"));
        getCode = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_get_code"));
        phoneRegisterBtn = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_register"));
        phoneLogin = (TextView) findViewById(ResourceUtil.getId(mActivity, "pb_register_real_name_phone_login"));
    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_register_real_name_phone");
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
        getCode.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        phoneLogin.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (getCode == v) {
            // Requests a code with type 2, the same value PhoneRegisterFragment sends for its code
            // request.
            mPresenter.getCode(2, phoneNumber.getText().toString().trim());
        } else if (phoneRegisterBtn == v) {
            // Same one-second debounce as the login screen: each click resets currClickTime, so
            // taps less than a second apart never submit. For example, after a submit at 0, taps
            // at 800 and 1600 ms are both dropped.
            long nowTime = System.currentTimeMillis();
            if ((nowTime - currClickTime) < 1000) {
                currClickTime = nowTime;
                return;
            }
            currClickTime = nowTime;
            // As on the other phone screens, the values are passed trimmed.
            mPresenter.phoneRealNameRegister(5, phoneNumber.getText().toString().trim(), code.getText().toString().trim(), realName.getText().toString().trim(),  idNumber.getText().toString().trim(), true);
        } else if (phoneLogin == v) {
            // Logs event 3 before leaving, as PhoneRegisterFragment does for its own phone-login
            // link.
            LoginActivity.recordLog(mActivity, 3);
            mFragmentCallBack.jump(PhoneLoginFragment.class, null);
        }
    }

    @Override
    public void showRealNamePop(boolean isFromRegister) {

    }

    @Override
    public void showBindPhonePop() {

    }

    @Override
    public void showCodeCountdown() {
        // Wraps getCode in a new CountDownTimerButton each time the presenter asks for a
        // countdown.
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
        try {
            // The file is named by seconds since the epoch, so 12345678 ms gives "12345". Two
            // captures in the same second therefore get the same name.
            long utcTime = System.currentTimeMillis() / 1000;
            Bitmap picBitmap = ScreenShotUtils.captureScreenWindow(mActivity);
            ScreenShotUtils.saveBitmapForSdCard(mActivity, "" + utcTime, picBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showLoading(String msg) {
        // A dialog built here keeps its first msg until dismissLoading nulls the field.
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
            // Clearing in finally lets the next showLoading create a fresh dialog even if dismiss
            // threw.
            dialog = null;
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to LoginFragment, not to PhoneLoginFragment, and the press is consumed.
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
