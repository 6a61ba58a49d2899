/*
 * Root view for a floating panel: it inflates pb_activity_float into itself, sizes itself from the
 * window width and screen height according to orientation, and hosts fragments in pb_fl_content.
 */
package cn.lm.sdk.ui.fragment.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.ScreenInfoUtils;

public class FragmentFloat extends AbstractView {

    private boolean mIsPortrait;

    private Activity mContext;

    public FragmentFloat(Activity activity, boolean isPortrait) {
        super(activity);
        mIsPortrait = isPortrait;
        mContext = activity;
        // Called last because it resolves the layout through mContext.
        init();
    }

    @Override
    public RelativeLayout.LayoutParams layoutParams() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        if (mIsPortrait) { //竖屏
            // Integer division runs before the multiplication, e.g. a 1080 px window gives
            // 1080/9=120, then 120*8=960 px wide.
            int width =  ScreenInfoUtils.getWindowWidth(mContext)/9*8;
            int height = ScreenInfoUtils.getScreenHeight(mContext);
            rl.width=width;
            rl.height=height;
        } else { //横屏
            int height = ScreenInfoUtils.getScreenHeight(mContext);
            // Landscape uses three fifths of the window width, pinned to the left edge, e.g.
            // 2340/5=468, then 468*3=1404 px. Both orientations take the full screen height.
            rl.width=(ScreenInfoUtils.getWindowWidth(mContext))/5*3;
            rl.height=height;
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        return rl;
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getId(mContext,"pb_fl_content");
    }


    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext,"pb_activity_float"), this);
    }
}
