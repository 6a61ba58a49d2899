/*
 * onLogin and onPay pair a code with a message, onQuit carries only a flag, and onSplash and
 * onLogout carry nothing.
 */
package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * 渠道 SDK 回调给游戏的事件, code 为 0 表示成功
 */
public interface HubAction {
    void onSplash();

    void onInit(int code, String msg);

    void onQuit(boolean finish);

    void onPay(int code, String msg, PayInfo payInfo);

    void onLogin(int code, String msg, UserInfo userInfo);

    void onLogout();
}
