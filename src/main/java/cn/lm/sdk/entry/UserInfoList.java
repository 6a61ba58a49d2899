/*
 * Holds the saved accounts and serializes them into one JSON object whose "userInfos" array has
 * one entry per account, each with userName, userPassword and loginTimes.
 */
package cn.lm.sdk.entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 本地文件保存的账号列表，toJson 的格式由 UserJsonParserUtil 读回
 */
public class UserInfoList {
	private ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

	public ArrayList<UserInfo> getUserInfos() {
		return userInfos;
	}

	public void setUserInfos(ArrayList<UserInfo> userInfos) {
		this.userInfos = userInfos;
	}

	/**
	 * An empty list yields {"userInfos":[]}. The method returns null only when a JSONException is
	 * thrown while building the object.
	 */
	public String toJson() {
		JSONArray array = new JSONArray();
		try {
			for (UserInfo info : userInfos) {
				JSONObject o = new JSONObject();
				o.put("userName", info.getUserName());
				o.put("userPassword", info.getUserPassword());
				o.put("loginTimes", info.getLoginTimes());
				array.put(o);
			}
			return new JSONObject().put("userInfos", array).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
