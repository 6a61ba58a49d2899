/*
 * Collects a real name and an ID number and submits them through the presenter, with a
 * LoginPresenter constructed with this view in onAttach. The from_type and from_page arguments
 * read in getExtraParams choose the submission type and whether finishing also reports the login
 * result. The close icon is hidden when the session's loginRealNameCfg is 1, leaving submission as
 * the only exit. onBackPressed returns true without navigating.
 */
package cn.lm.sdk.ui.realname;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;


import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.entry.Session;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.LoginContract;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

public class RealNameFragment extends BaseFragment implements LoginContract.View {

    /**
     * From the from_type argument, e.g. 1 or 0 from QuickRegisterFragment. It stays 0 when the key
     * is absent, because Bundle.getInt defaults to 0.
     */
    public int realNameType;
    private Button addRealName;
    private ImageView mCloseIv;

    private Dialog dialog;
    private EditText realName, idNumber;
    /**
     * Null unless from_page was passed. When it is non-empty, completeRealName skips the
     * login-result callback.
     */
    private String pageFrom;
    private LoginContract.Presenter mPresenter;
    private long currClickTime = 0;

    @Override
    protected void findViewById() {
        realName = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_name"));
        idNumber = (EditText) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_id_number"));
        addRealName = (Button) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_add_commit"));
        mCloseIv = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_real_name_close"));

    }

    @Override
    protected void loadViewLayout() {
        setContentView("lmsdk_real_name_add");
    }

    @Override
    protected void processLogic() {
        Session mSession = CallbackResultService.mSession;
        // With no session, the close icon keeps the visibility set in the layout.
        if (mSession != null) {
            if (mSession.loginRealNameCfg == 1) {
                mCloseIv.setVisibility(View.GONE);
            } else {
                mCloseIv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        new LoginPresenter(this).start();
    }

    @Override
    protected void setListener() {
        addRealName.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
    }

    @Override
    protected void getExtraParams() {
        if (getArguments() != null) {
            realNameType = getArguments().getInt("from_type");
            pageFrom = getArguments().getString("from_page");
        }
    }

    @Override
    protected void onSingleClick(View v) {
        if (addRealName == v) {
            long currTime = System.currentTimeMillis();
            // A click within 1000 ms of the previous click is dropped but still moves the timer.
            // So clicks every 600 ms after the first submission never submit again until a gap of
            // 1000 ms occurs.
            if (currTime - currClickTime < 1000) {
                currClickTime = currTime;
                return;
            }
            currClickTime = currTime;
            // Name and ID are passed untrimmed, unlike the registration fields.
            mPresenter.submitRealName(realNameType, realName.getText().toString(), idNumber.getText().toString());
        } else if (mCloseIv == v) {
            // Closing takes the same path as a completed submission: report if needed, then
            // finish.
            completeRealName();
        }

    }

    @Override
    protected void onFastClick(View v) {

    }

    @Override
    public void showLoginSuccess() {

    }

    @Override
    public void showLoading(String msg) {
        // Returns early when there is no activity to build the dialog on.
        if (mActivity == null) return;

        if (dialog == null) {
            dialog = DialogHelper.showProgress(mActivity, msg, false);
        }
        dialog.show();
    }

    @Override
    public void showRealNamePop(boolean isAddRealNameInRegister) {

    }

    @Override
    public void showBindPhonePop() {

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
            // Always cleared so the next showLoading creates a new dialog.
            dialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUitl.ToastMessage(mActivity, msg);
    }

    @Override
    public void showScreenShotSucc() {
    }

    @Override
    public void showCodeCountdown() {
    }

    @Override
    public void showLoginNotice() {
    }

    @Override
    public void completeBindPhone() {
    }

    @Override
    public void completeRealName() {
        // The login result is reported only when no from_page was given; TextUtils.isEmpty treats
        // null and empty the same.
        if (TextUtils.isEmpty(pageFrom)) {
            mPresenter.callBackLoginResult();
        }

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
        return true;
    }

}
