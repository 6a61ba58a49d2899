/*
 * Rebuilds an account list from JSON whose "userInfos" array holds userName, userPassword and
 * loginTimes per entry. It returns a new UserInfoList, or null when the input is empty, the array
 * is missing or parsing fails.
 */
package cn.lm.sdk.util;

import android.text.TextUtils;

import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析 UserInfoList.toJson() 写出的账号列表
 */
public class UserJsonParserUtil {

    public static UserInfoList parserJsonForUserInfoList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(json).getJSONArray("userInfos");
            ArrayList<UserInfo> list = new ArrayList<UserInfo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Absent keys read as "" or 0, e.g. {"userName":"a"} yields password "" and
                // loginTimes 0.
                UserInfo info = new UserInfo(o.optString("userName"), o.optString("userPassword"));
                info.setLoginTimes(o.optLong("loginTimes"));
                list.add(info);
            }
            UserInfoList userInfoList = new UserInfoList();
            userInfoList.setUserInfos(list);
            return userInfoList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
