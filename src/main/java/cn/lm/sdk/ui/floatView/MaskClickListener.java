/*
 * Closes floatSlideView on a click while it is shown: it hides the keyboard, reports 1 to any
 * close listener, then dismisses. The field is never set in this class, so it must be assigned
 * first.
 */
package cn.lm.sdk.ui.floatView;

import android.view.View;

import fusion.lm.communal.utils.various.AppInfo;
import fusion.lm.communal.utils.various.LmGameLogger;

class MaskClickListener implements View.OnClickListener {

	FloatSlideView floatSlideView;

	@Override
	public void onClick(View v) {
		LmGameLogger.d("mMaskView onClick");
		if (floatSlideView.isShow()) {
			LmGameLogger.d("mMaskView isShow onClick");
			AppInfo.getInstance().hideInput(
					floatSlideView.mActivity);
			if (floatSlideView.mCloseClickListener != null) {
				floatSlideView.mCloseClickListener.OnClick(1);
			}
			floatSlideView.dismiss();
		}
	}
}
