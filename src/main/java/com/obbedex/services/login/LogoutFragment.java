/*
 * Shows the logout page with back, logout and cancel buttons. Logout runs switchAccount, which
 * removes the current login from history, opens the login screen prefilled with its bound mobile
 * or the preferred id, and logs out on the server and through the external API. Finally it removes
 * the current login info from local storage.
 */
package com.obbedex.services.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.Res;
import com.obbedex.services.util.WebTokenObserver;
import com.obbedex.services.view.BackTitleView;

import java.util.ArrayList;

/**
 * 登出
 */
public class LogoutFragment extends BaseFragment {

    protected View rootView;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(Res.layout.logout_page,
                container, false);
        BackTitleView backTitle = rootView.findViewById(Res.id.title_bar);
        // The title icon is made INVISIBLE rather than GONE, so it keeps its space in the title
        // bar.
        backTitle.findViewById(Res.id.title_icon).setVisibility(View.INVISIBLE);
        backTitle.setAttrs(true);
        backTitle.findViewById(Res.id.back_button).setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View view) {
                host.finish();
            }
        });
        Button logoutButton = rootView.findViewById(Res.id.logout_button);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchAccount();
            }
        });

        Button cancelButton = rootView.findViewById(Res.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.goBack();
            }
        });

        return rootView;
    }


    /**
     * 账号切换
     */
    private void switchAccount() {
        // The current login, not the last one, is what gets removed from history and from local
        // storage.
        LoginInfo info = UserDataStore.getInstance().getCurrentLoginInfo();
        if (info != null) {
            ArrayList<LoginInfo> loginInfos = UserDataStore.getInstance().getLoginHistory();
            for (LoginInfo loginInfo : loginInfos) {
                // Only the first entry with the same uid is removed. The break also stops the
                // for-each loop from continuing over a list it has just changed, which could throw
                // ConcurrentModificationException.
                if (loginInfo.getUid() == info.getUid()) {
                    loginInfos.remove(loginInfo);
                    break;
                }
            }
        }
        int preferId = UserDataStore.getInstance().getPreferId();
        // A bound mobile wins over the preferred id. For example, a current login bound to a
        // mobile adds only prefer_mobile. With no current login and a preferId of 5, prefer_id 5
        // is added. An id of 0 adds nothing.
        String preferMobile = info != null && info.isBindMobile() ? info.getMobile() : "";
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(preferMobile)) {
            bundle.putString("prefer_mobile", preferMobile);
        } else if (preferId != 0) {
            bundle.putInt("prefer_id", preferId);
        }
        // The login screen starts before the server logout. The logout result is only logged, and
        // the local logout and removal run regardless of it.
        LaunchActivity.startWithExtras(host, LaunchActivity.MODE_LOGIN, bundle);
        SdkApiClient.getInstance().logout(new WebTokenObserver<Envelope>(getActivity()) {
            @Override
            public void onFailure(int code, String msg) {
                Logger.d("logout result: " + msg);
            }

            @Override
            public void onSuccess(Envelope sdkEvelope) {
            }
        });
        MuMuApi.getInstance().logout(host);
        UserDataStore.getInstance().removeLoginInfo(info);
    }
}
