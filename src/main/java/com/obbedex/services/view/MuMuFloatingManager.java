/*
 * Keeps at most one account button over the game page's content, centred vertically at the start
 * edge; clicking it opens LaunchActivity in account mode. show first removes any earlier button,
 * and hide, which logout also calls, detaches the button and forgets it.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.Res;

/**
 * 登录后游戏页上的悬浮按钮, 点击打开账号页
 */
public class MuMuFloatingManager {
    private static final MuMuFloatingManager INSTANCE = new MuMuFloatingManager();
    /**
     * The only button currently managed, or null when none is shown.
     */
    private Button button;

    public static MuMuFloatingManager getInstance() {
        return INSTANCE;
    }

    public void show(final Activity activity) {
        // Calling hide first means a second show moves the button to the new activity instead of
        // adding another one.
        hide();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        button = new Button(activity);
        button.setText(Res.string.mumu_account);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity the button was shown on as the launch context.
                LaunchActivity.start(activity, LaunchActivity.MODE_ACCOUNT);
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hide() {
        // The parent check lets hide run safely when nothing is shown or the button is already
        // detached.
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }
}
