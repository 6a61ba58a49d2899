/*
 * Plain View that installs its own click listener in the constructor and forwards each tap to an
 * optional OnClickMongoListener.
 */
package cn.lm.sdk.ui.floatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The mask behind the slide-out menu; a tap notifies the listener.
 */
public class Mongolian extends View {

    private OnClickMongoListener mListener;

    public interface OnClickMongoListener {
        void onMongoClick();
    }

    public Mongolian(Context context) {
        this(context, null);
    }

    public Mongolian(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored before a listener is set or after it is set to null.
                if (mListener != null) {
                    mListener.onMongoClick();
                }
            }
        });
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setMongoClickListener(OnClickMongoListener listener) {
        mListener = listener;
    }
}
