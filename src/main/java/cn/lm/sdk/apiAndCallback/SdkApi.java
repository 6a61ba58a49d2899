/*
 * Contract that an SDK implementation offers the game. It is initialised with game info and then
 * shows login, charge, floating and exit views, each reporting back through its own callback.
 * DoRelease releases the SDK, setDebuggable toggles debug mode, and a shared CommonCallBack can be
 * set.
 */
package cn.lm.sdk.apiAndCallback;

import android.app.Activity;
import android.content.Context;

import cn.lm.sdk.entry.LongMaoinitInfo;
import cn.lm.sdk.entry.PayInfo;

public interface SdkApi { 
    void init(Activity mContext, LongMaoinitInfo gameInfo, InitCallback initCallBack);

    void showloginView(Activity mContext, LoginCallback loginCallBack);

    void DoRelease(Context mContext);

    void showChargeView(Activity mContext, PayInfo payInfo, ChargeCallback chargeCallBack);

    void setDebuggable(boolean isDebug);

    void controlFlowView(Activity mContext, boolean isShow);

    void showExitView(Activity mContext, ExitCallback back);

    void setCommonSdkCallBack(CommonCallBack commonCallBack);
}
