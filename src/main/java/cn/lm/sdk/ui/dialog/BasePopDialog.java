/*
 * Base for full-screen popup dialogs: the constructor builds a title-less Dialog, centers the
 * subclass's view inside a match-parent RelativeLayout, and keeps the soft keyboard hidden.
 */
package cn.lm.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.lm.sdk.util.ResourceUtil;

public abstract class BasePopDialog {

	protected Dialog dialog;
	protected Context mContext;

	public BasePopDialog(Context context) {
		super();
		this.mContext = context;
		// use the pb_Dialog style if getDialogStyleId() returns 0
		if (getDialogStyleId() == 0) {
			dialog = new Dialog(this.mContext, ResourceUtil.getStyleId(this.mContext, "pb_Dialog"));
		} else {
			dialog = new Dialog(this.mContext, getDialogStyleId());
		}

		// Must come before setContentView, as Android requires for window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout viewContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams ll_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		viewContainer.setLayoutParams(ll_params);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		viewContainer.addView(getView(), p);
		dialog.setContentView(viewContainer);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Filling the whole window lets the centered wrap-content view sit in the middle of the
		// screen.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
	}

	protected abstract int getDialogStyleId();

	protected abstract View getView();


}
