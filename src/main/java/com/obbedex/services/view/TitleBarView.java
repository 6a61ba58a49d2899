/*
 * Builds a title bar in code: a back button followed by a title text, in one row because
 * LinearLayout is horizontal by default, with both centred vertically. Callers set the title and
 * the back action after construction.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.util.Res;

/**
 * 标题栏: 返回按钮和标题
 */
public class TitleBarView extends LinearLayout {
    private final Button backButton;
    private final TextView titleView;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        backButton.setText(Res.string.mumu_back);
        addView(backButton);
        titleView = new TextView(context);
        // setTextSize(float) takes scaled pixels, so 18 follows the user's font size setting.
        titleView.setTextSize(18);
        addView(titleView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Until this is called, pressing the back button does nothing.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
