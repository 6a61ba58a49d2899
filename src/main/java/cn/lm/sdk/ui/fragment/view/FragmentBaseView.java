/*
 * Root view that inflates the account-login layout into itself and centres itself in a
 * RelativeLayout parent at wrap-content size, with fragments hosted in the pb_fl_container view.
 */
package cn.lm.sdk.ui.fragment.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;

public class FragmentBaseView extends AbstractView {

    private Context mContext;

    public FragmentBaseView(Context context, boolean isPortrait, boolean needIconView) {
        super(context);
        mContext = context;
        // init runs after mContext is assigned because it resolves the layout id from mContext.
        init();
    }

    @Override
    public RelativeLayout.LayoutParams layoutParams() {
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        return rl;
    }

    @Override
    public int getFragmentContainerId() {
        return ResourceUtil.getId(mContext, "pb_fl_container");
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(mContext, "lmsdk_activity_account_login"), this);
    }
}
