package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Activity 的根视图，内含 fragment 容器。构造时不调用子类方法（子类在 super 之后才设置字段）。
 */
public abstract class AbstractView extends RelativeLayout {

    public AbstractView(Context context) {
        super(context);
    }

    public abstract RelativeLayout.LayoutParams layoutParams();

    public abstract int getFragmentContainerId();
}
