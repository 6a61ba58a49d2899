/*
 * Supplies empty bodies for every HubAction callback, so a subclass overrides only the events it
 * needs; Mumu's listener builds on it.
 */
package fusion.sdk.channel.mumu;

import android.support.annotation.NonNull;

import com.netease.yofun.external.HubAction;
import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

public abstract class HubActionAdapter implements HubAction {
    @Override
    public void onSplash() {
    }

    @Override
    public void onInit(int code, String msg) {
    }

    @Override
    public void onQuit(boolean finish) {
    }

    @Override
    public void onPay(int code, String msg, @NonNull PayInfo payInfo) {
    }

    @Override
    public void onLogin(int code, String msg, @NonNull UserInfo userInfo) {
    }

    @Override
    public void onLogout() {
    }
}
