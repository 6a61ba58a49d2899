/*
 * Mutable holder of the logged-in user's state, with public fields and no checks or logic.
 * AccountLoginFragment reads userName from the static CallbackResultService.mSession to prefill
 * its account box.
 */
package cn.lm.sdk.entry;

import org.json.JSONObject;

/**
 * 登录用户会话
 */
public class Session {
	public String sessionId;
	public String userName;
	public String password;
	public String newPassword;
	public String oldId;
	public String mobile;
	public String email;
	public String sign;
	public String timestamp;
	public String gameId;
	public int money;
	public int autoLogin;
	public long lastLoginTime;
	public int chargeLimit;
	public int realNameStatus;
	public int loginRealNameCfg;
	public int chargeLimitViewCfg;
	public int age;
	public int isVisitor;
	public int attentionHavePrizeStatus;
	public JSONObject riskTipsCfg;
}
