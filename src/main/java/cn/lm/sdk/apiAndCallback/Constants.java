package cn.lm.sdk.apiAndCallback;

import fusion.lm.communal.ReleaseSwitch;

/**
 *  常量类
 */
public class Constants {
	public static final String BASIC_GAMECENTER_URL = ReleaseSwitch.ON_LINE ? "https://pf-api.gamecenter.example/" : "http://test.pf-api.gamecenter.example/" ;
	public static final String LOG_SEND_URL = ReleaseSwitch.ON_LINE ? "https://pf-log.gamecenter.example" : "http://test.pf-log.gamecenter.example";
}
