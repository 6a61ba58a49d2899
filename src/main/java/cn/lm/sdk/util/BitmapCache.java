/*
 * Wraps a Bitmap in a BitmapDrawable whose target density is scaled from the screen density. That
 * density is read once from the default display and cached in a static field. The nested view
 * subclass and padding holder are not used by getDrawable.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class BitmapCache {

	public static class SampleViewUtil extends View {
		public SampleViewUtil(Context context) {
			super(context);
		}
	}
	
	/* package */static class NinePatchChunk {
	    public Rect mPaddings = new Rect();
	}	

	private static int density = 0;

	public static Drawable getDrawable(Context context, Bitmap bitmap) {
		// 0 means not yet read; later calls reuse the stored value and skip the WindowManager
		// lookup.
		if (density == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context
					.getSystemService(android.content.Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
			density = dm.densityDpi;
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// Target density is density squared over DENSITY_HIGH (240), e.g. 480 dpi gives 480 * 2 =
		// 960, while 240 dpi stays 240.
		drawable.setTargetDensity((int) (density * (density * 1.0f / DisplayMetrics.DENSITY_HIGH)));
		return drawable;
	}
}
