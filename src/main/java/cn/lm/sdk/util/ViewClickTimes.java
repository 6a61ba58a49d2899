/*
 * Fires a callback when a view is clicked clickTimes times within timeBetween milliseconds, using
 * a sliding window of click uptimes.
 */
package cn.lm.sdk.util;

import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;

/**
 * 在指定时间内连续点击控件达到指定次数时触发回调
 */
public class ViewClickTimes {

	public static void setClickTimes(View view, final int clickTimes, final long timeBetween, final ViewClickListene click) {
		final long[] mHits = new long[clickTimes];
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Drops the oldest time and appends the newest, clearing the window after a hit.
				// Example: 3 clicks at 0, 200 and 400 ms with a 500 ms limit fire on the third
				// click.
				System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
				mHits[mHits.length - 1] = SystemClock.uptimeMillis();
				if (mHits[mHits.length - 1] - mHits[0] <= timeBetween) {
					Arrays.fill(mHits, 0);
					if (click != null) {
						click.onClickTimesReached();
					}
				}
			}

		});
	}

	public interface ViewClickListene {
		public void onClickTimesReached();
	}

}
