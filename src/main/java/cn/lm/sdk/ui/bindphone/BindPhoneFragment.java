/*
 * Drives the bind-phone screen: it inflates the lmsdk_bind_phone_add layout, wires the get-code,
 * submit and close controls to a LoginContract presenter, and reacts to the presenter's view
 * callbacks. A LoginPresenter is built and started in onAttach, while mPresenter itself is only
 * filled by setPresenter, and every click path calls through it. Completing the bind, or pressing
 * close, reports the login result and finishes the host activity. The close icon is hidden when
 * the session's risk-tips mode is 2.
 */
package cn.lm.sdk.ui.bindphone;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.LoginContract;
import cn.lm.sdk.ui.fragment.LoginPresenter;
import cn.lm.sdk.ui.weight.CountDownTimerButton;
import cn.lm.sdk.util.DialogHelper;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ToastUitl;

import org.json.JSONException;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, LoginContract.View {

	private EditText etPhoneNumber;
	private EditText etCode;
	private TextView getCode;
	private Button addBindPhoneBtn;

	private Dialog dialog;
	/**
	 * Null until setPresenter runs; each click handler and completeBindPhone dereference it
	 * without a check.
	 */
	private LoginContract.Presenter mPresenter;

	//关闭
	private ImageView mCloseIv;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		new LoginPresenter(this).start();
	}

	@Override
	protected void getExtraParams() {

	}

	@Override
	public void showScreenShotSucc() {

	}
	@Override
	public void showLoginSuccess() {

	}
	@Override
	public void showLoginNotice() {

	}
	
	@Override
	public void showRealNamePop(boolean isFromRegister) {

	}


	@Override
	public void showCodeCountdown() {
		// A fresh CountDownTimerButton is made on every call, bound to the get-code view.
		CountDownTimerButton mCountDownTimerUtils = new CountDownTimerButton(getCode);
		mCountDownTimerUtils.start();
	}
	@Override
	public void showLoading(String loadingText) {
		// The dialog is built once and then reused, so loadingText only takes effect on the first
		// call after a dismiss.
		if(dialog == null) {
			dialog = DialogHelper.showProgress(getContext(), loadingText, false);
		}
		dialog.show();
	}

	@Override
	public void dismissLoading() {
		try {
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}  finally {
			// Cleared even when dismiss throws, so the next showLoading creates a new dialog with
			// its own text.
			dialog = null;
		}
	}

	@Override
	public void showToast(String msg) {
		ToastUitl.ToastMessage(getContext(), msg);
	}

	@Override
	public void completeBindPhone() {
		// Reports the result before finishing, so the close button, which routes here too, still
		// delivers a login callback.
		mPresenter.callBackLoginResult();
		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public void completeRealName() {

	}

	@Override
	public void showBindPhonePop() {

	}

	@Override
	public void setPresenter(LoginContract.Presenter presenter) {
		this.mPresenter = presenter;
	}

	@Override
	public void onClick(View v) {
		if (addBindPhoneBtn == v) {
			// The phone number is trimmed for the code request but passed untrimmed here.
			mPresenter.bindPhone(etPhoneNumber.getText().toString(), etCode.getText().toString());
		} else if(getCode == v) {
			mPresenter.getCode(2, etPhoneNumber.getText().toString().trim());
		} else if (mCloseIv == v) {
			completeBindPhone();
		}
	}

	@Override
	protected void onSingleClick(View view) {
		if (addBindPhoneBtn == view) {
			mPresenter.bindPhone(etPhoneNumber.getText().toString(), etCode.getText().toString());
		} else if(getCode == view) {
			mPresenter.getCode(2, etPhoneNumber.getText().toString().trim());
		} else if (mCloseIv == view) {
			completeBindPhone();
		}
	}
	
	@Override
	protected void onFastClick(View view) {

	}
	
	@Override
	protected void findViewById() {
		etPhoneNumber = (EditText) findViewById(ResourceUtil.getId(getContext(), "pb_bind_phone_add_name"));
		etCode = (EditText) findViewById(ResourceUtil.getId(getContext(), "pb_bind_phone_add_code"));
		getCode = (TextView) findViewById(ResourceUtil.getId(getContext(), "pb_bind_phone_get_code"));
		addBindPhoneBtn = (Button) findViewById(ResourceUtil.getId(getContext(), "pb_bind_phone_add_commit"));
		// setListener and processLogic dereference these fields, so this lookup must run before
		// them.
		mCloseIv = (ImageView) findViewById(ResourceUtil.getId(mActivity, "pb_bind_phone_close"));
	}

	@Override
	protected void loadViewLayout() {
		setContentView("lmsdk_bind_phone_add");
	}

	@Override
	protected void processLogic() {
		try {
			// Without a session or risk config the close icon keeps its layout visibility; a
			// missing or non-integer mode throws JSONException and also leaves it unchanged.
			if(CallbackResultService.mSession != null && CallbackResultService.mSession.riskTipsCfg != null) {
				int mode = CallbackResultService.mSession.riskTipsCfg.getInt("mode");
				//mode为2时绑手机，关闭按钮不显示
				if(mode == 2) {
					mCloseIv.setVisibility(View.GONE);
				} else {
					mCloseIv.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		 getCode.setOnClickListener(this);
		 addBindPhoneBtn.setOnClickListener(this);
		 mCloseIv.setOnClickListener(this);
	}

	@Override
	public boolean onBackPressed() {
		return true;
	}
	
}
