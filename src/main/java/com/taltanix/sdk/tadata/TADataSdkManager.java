package com.taltanix.sdk.tadata;

import android.app.Activity;
import android.app.Application;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * Analytics. Usable from initApplication on; at ON_CREATE (after the remote config is loaded) it
 * switches to the app id of the "tadata" config group. The distinct id stays the same.
 */
public class TADataSdkManager extends BaseSdkManager {
	private static final class ManagerHolder {
		private static final TADataSdkManager instance = new TADataSdkManager();
	}

	public static TADataSdkManager getInstance() {
		return ManagerHolder.instance;
	}

	private Application application;
	private ThinkingAnalyticsSDK sdk;

	@Override
	public void initApplication(Application application) {
		this.application = application;
		sdk = ThinkingAnalyticsSDK.sharedInstance(application, appId());
	}

	@Override
	public void bindMainActivityLifeCircle(int lifeCircleType, Activity mainActivity) {
		if (lifeCircleType == 1) { // ON_CREATE
			sdk = ThinkingAnalyticsSDK.sharedInstance(application, appId());
		}
	}

	private String appId() {
		return AppConstants.Core.sdkKey("tadata", "appId", AppConstants.Core.APP_ID);
	}

	public String getDistinctId() {
		return sdk.getDistinctId();
	}

	public void onUserLogin(String userId, boolean isRegister) {
		sdk.login(userId);
		sdk.track(isRegister ? "register" : "login", null);
	}

	public void onCreateRole(String roleId) {
		JSONObject properties = new JSONObject();
		try {
			properties.put("roleId", roleId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sdk.track("create_role", properties);
	}

	/**
	 * json is a JSON object string of the event's properties.
	 */
	public void trackEvent(String eventId, String json) throws JSONException {
		sdk.track(eventId, new JSONObject(json));
	}
}
