/*
 * Starts crash reporting with the Bugly library when the main activity is created, and passes
 * caught exceptions to it. initApplication must run first, because the stored Application is used
 * to build the strategy and start reporting. All lifecycle events other than create are ignored.
 */
package com.taltanix.sdk.bugly;

import android.app.Activity;
import android.app.Application;

import com.taltanix.lib.core.AppConstants;
import com.taltanix.lib.core.BaseSdkManager;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglySdkManager extends BaseSdkManager {
	private static final class ManagerHolder {
		private static final BuglySdkManager instance = new BuglySdkManager();
	}

	public static BuglySdkManager getInstance() {
		return ManagerHolder.instance;
	}

	private Application application;

	@Override
	public void initApplication(Application application) {
		this.application = application;
	}

	@Override
	public void bindMainActivityLifeCircle(int lifeCircleType, Activity mainActivity) {
		switch (lifeCircleType) {
			case AppConstants.ActivityLife.ON_CREATE:
				// The app id comes from sdkKey with a fallback value. The strategy tags reports
				// with the build channel, and the false argument turns debug mode off.
				String appid = AppConstants.Core.sdkKey("bugly", "appId", "YOUR_BUGLY_APP_ID");
				CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
				strategy.setAppChannel(AppConstants.Core.APP_CHANNEL);
				CrashReport.initCrashReport(application, appid, false, strategy);
				break;
			default:
				break;
		}
	}

	/**
	 * 上报捕获的异常
	 * @param category 错误类型(来源)
	 * @param errorType 错误类型
	 * @param errorMessage 消息
	 * @param errorStack 堆栈信息
	 */
	public static void postException(int category, String errorType, String errorMessage, String errorStack) {
		// The last argument, the extra-data map, is null, so only the four given values are sent.
		CrashReport.postException(category, errorType, errorMessage, errorStack, null);
	}
}
