/*
 * Shows warning text in a fragment with confirm and close buttons. newInstance stores the text and
 * a logout flag as arguments. When the flag is set, either button first marks the saved login as
 * logged out. It then posts teardown through host: finishing the H5 launch activity, hiding the
 * floating manager, notifying logout and stopping heartbeats. Without the flag, both buttons only
 * close the fragment, and the same flag decides isCancelable.
 */
package com.obbedex.services.timelimit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.activity.ActivityTracker;
import com.obbedex.services.activity.H5LaunchActivity;
import com.obbedex.services.core.BaseFragment;
import com.obbedex.services.core.Cancelable;
import com.obbedex.services.core.SdkContext;
import com.obbedex.services.data.UserDataStore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.heart.HeartbeatManager;
import com.obbedex.services.util.LogUtil;
import com.obbedex.services.util.R;
import com.obbedex.services.view.MuMuFloatingManager;

public class WarningFragment extends BaseFragment implements Cancelable {
    private View rootView;

    public static Fragment newInstance(String content, boolean isExit) {
        WarningFragment fragment = new WarningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("warning_content", content);
        bundle.putBoolean("need_logout", isExit);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated, while
        // bindViews runs every time to set the text and listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mumu_warning_txt_fragmnet_layout, container, false);
        } else {
            // 缓存的rootView需要判断是否已经被加过parent
            // 如果有parent需要从parent删除，否则会出现rootView 已有parent的错误。
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }
        bindViews();
        return rootView;
    }

    private void bindViews() {
        TextView warningTxt_TV = rootView.findViewById(R.id.mumu_warning_txt);
        View confirm_BT = rootView.findViewById(R.id.mumu_btn_confirm);
        View close_BT = rootView.findViewById(R.id.mumu_btn_close);

        // Both arguments come from newInstance. The text is parsed as HTML so tags in it are
        // rendered, and the scrolling movement method lets long text scroll inside the TextView.
        final String content = (String) getArguments().get("warning_content");
        final boolean needLogout = (boolean) getArguments().get("need_logout");
        warningTxt_TV.setMovementMethod(ScrollingMovementMethod.getInstance());
        warningTxt_TV.setText(Html.fromHtml(content));
        confirm_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needLogout) {
                    logout();
                }
                host.close();
            }
        });
        close_BT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needLogout) {
                    logout();
                }
                host.close();
            }
        });
    }

    private void logout() {
        LoginInfo loginInfo = UserDataStore.getInstance().getLoginInfo();
        // With no saved login info, the flag update is skipped but the posted teardown still runs.
        if (loginInfo != null) {
            loginInfo.setLogin(false);
            UserDataStore.getInstance().saveLoginInfo(loginInfo);
        }
        LogUtil.i("[app <-- sdk] gameInfo");

        // Login state is saved at once, while the teardown and the logout notice go through
        // host.post and run in the order written.
        host.post(new Runnable() {
            @Override
            public void run() {
                ActivityTracker.finish(H5LaunchActivity.class.getName());
                MuMuFloatingManager.getInstance().hide();
                SdkContext.getInstance().getHandler().notifyLogout();
                HeartbeatManager.INSTANCE.stop(false);
            }
        });
    }

    @Override
    public boolean isCancelable() {
        // Returns true only when the warning does not require logout, so exit warnings report
        // themselves as not cancelable.
        return !getArguments().getBoolean("need_logout");
    }
}
