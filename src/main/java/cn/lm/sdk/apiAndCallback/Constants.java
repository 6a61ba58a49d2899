/*
 * Holds the SDK's service URLs as mutable static fields. Defaults are chosen from
 * ReleaseSwitch.ON_LINE when the class loads, and init may later overwrite any of them from the
 * application's manifest meta-data. Any code that reads these fields before init runs sees the
 * defaults.
 */
package cn.lm.sdk.apiAndCallback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import fusion.lm.communal.ReleaseSwitch;

/**
 *  常量类
 */
public class Constants {
	/**
	 * With ON_LINE true the https production hosts are used; otherwise the http test hosts are
	 * used.
	 */
	public static String BASIC_GAMECENTER_URL = ReleaseSwitch.ON_LINE ? "https://pf-api.gamecenter.example/" : "http://test.pf-api.gamecenter.example/" ;
	public static String LOG_SEND_URL = ReleaseSwitch.ON_LINE ? "https://pf-log.gamecenter.example" : "http://test.pf-log.gamecenter.example";
	public static String CONFIG_URL = "https://config.example/lm_sdk_conf.json";
	public static String RED_DOT_URL = "https://updates.example/sdk/update.json";
	public static String ACCOUNT_CONFIG_URL = "https://sdk-config.example/yisdk/lm_sdk_conf.json";

	/** 读取 manifest 的 meta-data（lm_api_url、lm_log_url、lm_config_url、lm_red_dot_url、lm_account_config_url），未设置的保持默认地址 */
	public static void init(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// If the application declares no meta-data at all, every URL keeps its current value.
			if (meta == null) {
				return;
			}
			BASIC_GAMECENTER_URL = meta.getString("lm_api_url", BASIC_GAMECENTER_URL);
			LOG_SEND_URL = meta.getString("lm_log_url", LOG_SEND_URL);
			CONFIG_URL = meta.getString("lm_config_url", CONFIG_URL);
			RED_DOT_URL = meta.getString("lm_red_dot_url", RED_DOT_URL);
			ACCOUNT_CONFIG_URL = meta.getString("lm_account_config_url", ACCOUNT_CONFIG_URL);
		} catch (PackageManager.NameNotFoundException e) {
			// The failure happens at the lookup, before any assignment, so all URLs stay unchanged
			// and the error is only logged.
			e.printStackTrace();
		}
	}
}
