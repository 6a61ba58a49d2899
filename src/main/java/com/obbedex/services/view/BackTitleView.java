/*
 * Title bar whose children, including back_button and title_icon, come from its XML layout;
 * setAttrs toggles the back button.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obbedex.services.util.Res;

/**
 * 带返回按钮 (back_button) 和图标 (title_icon) 的标题栏, 子 view 在布局中
 */
public class BackTitleView extends LinearLayout {

    public BackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** @param showBack 是否显示返回按钮 */
    public void setAttrs(boolean showBack) {
        // Uses GONE rather than INVISIBLE, so a hidden button frees its space. The back_button
        // child must be present in the layout.
        findViewById(Res.id.back_button).setVisibility(showBack ? View.VISIBLE : View.GONE);
    }
}
