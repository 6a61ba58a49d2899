/*
 * Hosts the SDK's login flow inside one fragment container. loadViewLayout builds a
 * FragmentBaseView, and every fragment swap targets that view's container id. processLogic reads
 * the launching intent's "type" extra to pick the first screen: 1 shows automatic login, and 2
 * shows real-name verification with the caller's from_page. Any other value chooses between
 * automatic login, phone-auth login and the normal login form, using the shared session and flags
 * in CallbackResultService plus a stored preference. Fragments then move between screens through
 * jump, and recordLog keeps per-key counters in preferences.
 */
package cn.lm.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.lm.sdk.ui.BaseForLoginActivity;
import cn.lm.sdk.ui.BaseFragment;
import cn.lm.sdk.ui.fragment.AutoLoginFragment;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.ui.fragment.LoginFragment;
import cn.lm.sdk.ui.fragment.PhoneLoginAuthFragment;
import cn.lm.sdk.ui.fragment.view.AbstractView;
import cn.lm.sdk.ui.fragment.view.FragmentBaseView;
import cn.lm.sdk.ui.realname.RealNameFragment;
import cn.lm.sdk.util.SpUtils;

public class LoginActivity extends BaseForLoginActivity implements
		IFragmentInterface {

	private AbstractView mContentView;

	@SuppressLint("HandlerLeak")
	@Override
	protected void loadViewLayout() {
		mContentView = getBaseView();
		if (mContentView != null) {
			setContentView(mContentView, mContentView.layoutParams());
		}
	}

	@SuppressLint("NewApi")
	private int getContentId() {
		// Depends on loadViewLayout having assigned mContentView before any fragment is placed.
		return mContentView.getFragmentContainerId();
	}

	private AbstractView getBaseView() {

		return new FragmentBaseView(this, false, false);
	}

	private void replaceFragment(Class<? extends BaseFragment> clazz,
								 Bundle bundle) {

		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(getContentId(), createFragment(clazz, bundle));

		ft.commit();
	}

	/**
	 * Builds the fragment by reflection, so each class needs an accessible no-argument
	 * constructor. A null bundle is replaced by an empty one, so the fragment always receives
	 * arguments. If instantiation fails, the stack trace is printed and null is returned.
	 */
	private Fragment createFragment(Class<? extends BaseFragment> clazz,
			Bundle bundle) {
		try {
			Fragment instance = clazz.newInstance();

			if (bundle == null) {
				bundle = new Bundle();
			}

			instance.setArguments(bundle);

			return instance;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void processLogic() {
		int flag = 1;

		if (getIntent() == null) {
			flag = 3;
		} else {
			// A missing "type" extra reads as 0 and falls to the default branch.
			flag = getIntent().getIntExtra("type", 0);
		}

		switch (flag) {

		// 自动登录
		case 1:
			replaceFragment(AutoLoginFragment.class, null);
			break;

		// 实名认证
		case 2:
			String fromPage = TextUtils.isEmpty(getIntent().getStringExtra(
					"from_page")) ? "" : getIntent().getStringExtra("from_page");

			Bundle bundle = new Bundle();
			bundle.putString("from_page", fromPage);
			bundle.putInt("from_type", 0);

			replaceFragment(RealNameFragment.class, bundle);

			break;

		// 普通登录
		default:

			// Automatic login is chosen only when a session exists and the phoneLoginAuth
			// preference is off. Otherwise isAutoPhoneLogin picks phone-auth login over the normal
			// form, and only the normal form increments counter 1.
			boolean isPAuth = SpUtils.getBooleanValue(this, "phoneLoginAuth");

			if (CallbackResultService.mSession != null && flag != 1 && !isPAuth) {
				replaceFragment(AutoLoginFragment.class, null);
			} else {

				if (CallbackResultService.isAutoPhoneLogin) {
					replaceFragment(PhoneLoginAuthFragment.class, null);
				} else {
					LoginActivity.recordLog(this, 1);
					replaceFragment(LoginFragment.class, null);
				}
			}

			break;
		}
	}

	@Override
	public void jump(Class<? extends BaseFragment> clazz, Bundle bundle) {

		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction ft = fm.beginTransaction();

		ft.replace(getContentId(), createFragment(clazz, bundle));

		ft.commit();
	}

	@Override
	protected void getExtraParams() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void setListener() {

	}

	public static void recordLog(Context context, int num) {
		// Reads, increments and writes back the counter stored under "log2_" plus num; for example
		// recordLog(ctx, 1) turns a stored 4 into 5.
		int value = SpUtils.getIntValue(context, "log2_" + num);
		SpUtils.setIntValue(context, "log2_" + num, value + 1);
	}
}
