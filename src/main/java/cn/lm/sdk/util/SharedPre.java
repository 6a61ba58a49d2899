/*
 * Copies a User's string fields into the yeah_user preferences file, one key per field, and saves
 * them in one commit.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.lm.sdk.entry.User;

/**
 *
 * <b>Title:</b> 保存用户的基本信息到SharedPreferences里面
 *
 *
 */
public class SharedPre {
	/**
	 * <b>Title:</b>账号相关的信息
	 * <p>
	 * Description: 保存用户的基本信息，用户名和密码加密保存
	 * </p>
	 *
	 */
	public static void setUser(Context context, User user) {
		// A null user throws at the first getter, before anything is written.
		SharedPreferences sp = context.getSharedPreferences("yeah_user", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareEd = sp.edit();
		String id = user.getId();
		String name = user.getName();
		String pass = user.getPassword();
		String initFromid = user.getInitFromid();
		String dateline = user.getDateline();
		String phone = user.getPhone();
		String email = user.getEmail();
		String score = user.getScore();
		String isview = user.getIsview();
		String type = user.getType();
		String weiboId = user.getWeiboId();
		String token = user.getToken();
		String secret = user.getSecret();
		String status = user.getStatus();
		String mobile = user.getMobile();
		String isauto = user.getIsauto();
		String phonetype = user.getPhonetype();
		String operators = user.getOperators();
		String net = user.getNet();
		String sysversion = user.getSysversion();
		String ishasSD = user.getIshasSD();
		String screen = user.getScreen();
		String timestamp = user.getTimestamp();
		String sign = user.getSign();
		String activatestate=user.getActivateFlag();
		// Each field is written only when it is non-null. A null therefore leaves any value from
		// an earlier call in place instead of clearing it.
		if (id != null) {
			shareEd.putString("id", id);
		}
		// name and password pass through AES.getEncString with the same key argument, so any
		// reader must decrypt them with that key. All other fields are stored exactly as given.
		if (name != null) {
			shareEd.putString("name",new AES().getEncString(name,
					"AES_KEY_16_BYTES"));
		}
		if (pass != null) {
			shareEd.putString("password", new AES().getEncString(pass,
					"AES_KEY_16_BYTES"));
		}
		if (initFromid != null) {
			shareEd.putString("initFromid", initFromid);
		}
		if (dateline != null) {
			shareEd.putString("dateline", dateline);
		}
		if (phone != null) {
			shareEd.putString("phone", phone);
		}
		if (email != null) {
			shareEd.putString("email", email);
		}
		if (score != null) {
			shareEd.putString("score", score);
		}
		if (isview != null) {
			shareEd.putString("isview", isview);
		}
		if (type != null) {
			shareEd.putString("type", type);
		}
		if (weiboId != null) {
			shareEd.putString("weiboId", weiboId);
		}
		if (token != null) {
			shareEd.putString("token", token);
		}
		if (secret != null) {
			shareEd.putString("secret", secret);
		}
		if (status != null) {
			shareEd.putString("status", status);
		}
		if (mobile != null) {
			shareEd.putString("mobile", mobile);
		}
		if (isauto != null) {
			shareEd.putString("isauto", isauto);
		}
		if (phonetype != null) {
			shareEd.putString("phonetype", phonetype);
		}
		if (operators != null) {
			shareEd.putString("operators", operators);
		}
		if (net != null) {
			shareEd.putString("net", net);
		}
		if (sysversion != null) {
			shareEd.putString("sysversion", sysversion);
		}
		if (ishasSD != null) {
			shareEd.putString("ishasSD", ishasSD);
		}
		if (screen != null) {
			shareEd.putString("screen", screen);
		}
		if (timestamp != null) {
			shareEd.putString("timestamp", timestamp);
		}
		if (sign != null) {
			shareEd.putString("sign", sign);
		}
		// The key is activateFlag, named after the getter, not after the local variable.
		if (activatestate!=null) {
			shareEd.putString("activateFlag", activatestate);
		}
		// Every put above takes effect only here, in one synchronous commit.
		shareEd.commit();
	}
}
