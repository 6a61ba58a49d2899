/*
 * Sends analytics through one ThinkingAnalyticsSDK object. initApplication creates that object
 * with the id from appId(), and the main activity's ON_CREATE fetches it again with a freshly
 * resolved id. Every tracking method uses whichever object is current. All of them assume
 * initApplication has already run, because sdk is assigned only there and in ON_CREATE.
 */
package com.taltanix.sdk.tadata;

import android.app.Activity;
import android.app.Application;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseSdkManager;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * 数据统计，initApplication 之后即可使用；ON_CREATE 时（远程配置已加载）改用 "tadata" 配置组的 app id，
 * distinct id 不变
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
		if (lifeCircleType == AppConstants.ActivityLife.ON_CREATE) {
			sdk = ThinkingAnalyticsSDK.sharedInstance(application, appId());
		}
	}

	private String appId() {
		// Looks up key "appId" in the "tadata" group through sdkKey, passing APP_ID as the third
		// argument.
		return AppConstants.Core.sdkKey("tadata", "appId", AppConstants.Core.APP_ID);
	}

	public String getDistinctId() {
		return sdk.getDistinctId();
	}

	public void onUserLogin(String userId, boolean isRegister) {
		sdk.login(userId);
		// login() runs before the event is tracked. The event is "register" when isRegister is
		// true and "login" otherwise, and it has null properties.
		sdk.track(isRegister ? "register" : "login", null);
	}

	public void onCreateRole(String roleId) {
		JSONObject properties = new JSONObject();
		try {
			properties.put("roleId", roleId);
		} catch (JSONException e) {
			// If put fails, the event is still sent, with an empty property object.
			e.printStackTrace();
		}
		sdk.track("create_role", properties);
	}

	/**
	 * json 为事件属性的 JSON 对象字符串
	 */
	public void trackEvent(String eventId, String json) throws JSONException {
		// Malformed json throws JSONException from the JSONObject constructor before anything is
		// tracked. For example, {"lv":3} is tracked with the property lv=3.
		sdk.track(eventId, new JSONObject(json));
	}
}
