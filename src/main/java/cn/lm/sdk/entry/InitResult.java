/*
 * Turns the server's init response into settings that the SDK reads through getters and public
 * fields. parseJson checks the outer code. On 0, it decrypts data.d with a key built from data.ts
 * and fills login, registration, URL, n_hb, update and logo settings from the decrypted JSON. On
 * any other code, it keeps only a message. Callers receive null for empty or malformed input and
 * must check getCode before using the settings.
 */
package cn.lm.sdk.entry;

import android.text.TextUtils;

import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.Encryption;
import cn.lm.sdk.util.StrUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化返回实体
 */
public class InitResult {
	private InitNotice initNotice;
	private LoginNotice loginNotice;
	private List<FloatMenu> floatMenus;
	private FloatAd floatAd;

	public String isdisplay;
	public String light_logo;
	public String dark_logo;
	public String login_logo;

	public String left_logo;
	public String right_logo;

	private int phoneLoginCfg;
	private int regAutoPwdCfg;
	private int regUiCfg;
	private int quick_register;
	private int phoneAuth;
	public int hongbao;
	private String agreementUrl;
	private String policyUrl;
	private String helpUrl;
	private String forgetUrl;
	private String wxAppName;
	private String wxCode;

	private int code;
	private String message;

	public InitNotice getInitNotice() {
		return initNotice;
	}

	public LoginNotice getLoginNotice() {
		return loginNotice;
	}

	public List<FloatMenu> getFloatMenus() {
		return floatMenus;
	}

	public int getPhoneLoginCfg() {
		return phoneLoginCfg;
	}

	public int getRegAutoPwdCfg() {
		return regAutoPwdCfg;
	}
	
	public int getRegUiCfg() {
		return regUiCfg;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public String getPolicyUrl() {
		return policyUrl;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public int getPhoneAuth() {
		return phoneAuth;
	}

	public int getQuick_register() {
		return quick_register;
	}

	public int getHongbao() {
		return hongbao;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	/**
	 * Returns null for empty text, unparsable JSON, or any exception during decryption or field
	 * reading. Otherwise the result's code separates success (0) from failure, so a non-null
	 * result does not by itself mean success.
	 */
	public static InitResult parseJson(String json) {
		if (TextUtils.isEmpty(json))
			return null;
		InitResult initResult = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			initResult = new InitResult();
			
			// getInt throws when code is missing or not numeric, which ends in the JSONException
			// handler and returns null.
			initResult.code = jsonObject.getInt("code");
			if (initResult.code == 0) {// 判断是否请求成功   0 成功
				JSONObject data = jsonObject.getJSONObject("data");
				String d = data.getString("d");
				String ts = data.getString("ts");
				// The key comes from StrUtil.deriveAesKey applied to the MD5 of ts written twice
				// in a row, so it is fed from ts alone; d holds the ciphertext.
				String md5Ts = EncoderUtil.encodeByMD5(ts);
				String res = Encryption.decrypt(d, StrUtil.deriveAesKey(md5Ts + md5Ts));
				LmGameLogger.d("init decrypt result:" + res);
				JSONObject dData = new JSONObject(res);

				// These reads use getInt and getString, so any missing key aborts the whole parse
				// with null even though code was 0.
				initResult.phoneLoginCfg = dData.getInt("phone_login_cfg");
				initResult.regAutoPwdCfg = dData.getInt("reg_auto_passwd_cfg");
				initResult.regUiCfg = dData.getInt("reg_ui_cfg");
				initResult.policyUrl = dData.getString("zhengce_url");
				initResult.agreementUrl = dData.getString("xieyi_url");
				initResult.helpUrl = dData.getString("help_url");
				initResult.forgetUrl = dData.getString("forget_url");

				initResult.wxAppName = dData.getString("wx_app_name");
				initResult.wxCode = dData.getString("wx_code");

				// optInt lets parsing go on when n_hb is absent, leaving the switch at 0.
				initResult.hongbao = dData.optInt("n_hb", 0);// 红包开关
				if (dData.has("pay_cfg")) {
					// getString returns the JSON text of an object value, so this check only skips
					// an empty string. pay_cfg must then be an object containing pay_mod, prompt
					// and list, or the parse fails.
					if (!TextUtils.isEmpty(dData.getString("pay_cfg"))) {
						initResult.updateInfo = new UpdateInfo();
						initResult.updateInfo.needUpdate = dData.getJSONObject("pay_cfg").getJSONObject("pay_mod").getBoolean("state");
						// 需要更新
						LmGameLogger.d("pay_cfg:" + dData.getJSONObject("pay_cfg").toString());
						LmGameLogger.d("result.updateInfo.needUpdate:" + initResult.updateInfo.needUpdate);
						// Version, download URL, notes, version name and file name are read only
						// when state is true; otherwise they keep their default values.
						if (initResult.updateInfo.needUpdate) {
							initResult.updateInfo.code = dData.getJSONObject("pay_cfg").getJSONObject("pay_mod").getInt("version");
							initResult.updateInfo.updateUrl = dData.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("update_url");
							initResult.updateInfo.updateContent = dData.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("content");
							initResult.updateInfo.updateVersionName = dData.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("version_name");
							initResult.updateInfo.fileName = dData.getJSONObject("pay_cfg").getJSONObject("pay_mod").getString("file_name");
						}
						initResult.prompt = dData.getJSONObject("pay_cfg").getString("prompt");
						// use_sft is optional and defaults to 0, while list is kept as raw JSON
						// array text.
						initResult.userSft = dData.getJSONObject("pay_cfg").optInt("use_sft");
						initResult.channelMessages = dData.getJSONObject("pay_cfg").getJSONArray("list").toString();
					}
				}

				initResult.phoneAuth = dData.getInt("phone_auth");
				// The value is not kept, but getInt still fails the parse when data_push is
				// missing or not numeric.
				dData.getInt("data_push");
				initResult.quick_register = dData.getInt("quick_register");
				
				// logo 相关
				initResult.isdisplay = dData.optString("isdisplay", "0");// 0-隐藏，1-显示
				initResult.light_logo = dData.optString("light_logo", "");
				initResult.dark_logo = dData.optString("dark_logo", "");
				initResult.login_logo = dData.optString("login_logo", "");
				initResult.left_logo = dData.optString("left_logo", "");
				initResult.right_logo = dData.optString("right_logo", "");

				return initResult;
			} else {
				// 请求失败时读取服务端返回的提示信息，取不到则使用默认提示
				try {
					// The text is taken from data.message; a missing data object or a missing
					// message key triggers the fallback.
					JSONObject object = new JSONObject(json);
					JSONObject mJsonObject = object.getJSONObject("data");
					initResult.message = mJsonObject.getString("message");
				} catch (Exception e) {
					initResult.message = "\u6e38\u620f\u7f3a\u5c11\u914d\u7f6e\u4fe1\u606f\uff0c\u8bf7\u8054\u7cfb\u6e38\u620f\u8fd0\u8425\u914d\u7f6e\uff01~";
				}
				return initResult;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e2) {
			return null;
		}
	}

	/**
	 * 是否显示logo 0-隐藏，1-显示
	 */
	public String getIsdisplay() {
		return isdisplay;
	}

	/**
	 * 浅色背景用logo
	 */
	public String getLight_logo() {
		return light_logo;
	}

	/**
	 * 深色背景用logo
	 */
	public String getDark_logo() {
		return dark_logo;
	}

	public String getLeft_logo() {
		return left_logo;
	}

	/**
	 * 顶部 right用
	 */
	public String getRight_logo() {
		return right_logo;
	}

	/**
	 * 登录界面中部logo
	 */
	public String getLogin_logo() {
		return login_logo;
	}

	// sdk使用
	public UpdateInfo updateInfo;
	/**
	 * updateInfo, prompt, channelMessages and userSft are set only when pay_cfg is present and
	 * non-empty; otherwise they stay null, null, null and 0.
	 */
	public String prompt;
	public String channelMessages;
	public int userSft;

	@Override
	public String toString() {
		// The logo fields, phoneAuth, quick_register, hongbao and policyUrl are left out of this
		// text.
		return "InitResult [initNotice=" + initNotice + ", loginNotice=" + loginNotice + ", floatMenus=" + floatMenus + ", floatAd=" + floatAd + ", phoneLoginCfg=" + phoneLoginCfg
				+ ", regAutoPwdCfg=" + regAutoPwdCfg + ", regUiCfg=" + regUiCfg + ", agreementUrl=" + agreementUrl + ", helpUrl=" + helpUrl + ", forgetUrl=" + forgetUrl + ", wxAppName=" + wxAppName
				+ ", wxCode=" + wxCode + ", code=" + code + ", message=" + message + ", updateInfo=" + updateInfo + ", prompt=" + prompt + ", channelMessages=" + channelMessages + ", userSft=" + userSft + "]";
	}
}
