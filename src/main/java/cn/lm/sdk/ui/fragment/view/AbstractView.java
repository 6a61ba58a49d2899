/*
 * Abstract RelativeLayout that subclasses complete with their own layout parameters and the id of
 * the container that holds fragments.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * An Activity's root view holding the fragment container. The constructor calls no subclass methods
 * (subclasses set their fields only after super).
 */
public abstract class AbstractView extends RelativeLayout {

    public AbstractView(Context context) {
        super(context);
    }

    public abstract RelativeLayout.LayoutParams layoutParams();

    public abstract int getFragmentContainerId();
}
