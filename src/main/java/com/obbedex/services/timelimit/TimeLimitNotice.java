/*
 * Shows an HTML-formatted text bar in white on a dark background, pinned to the top of the
 * activity's content view, and removes it after durationMillis. Each call adds its own view, so
 * overlapping calls stack separate bars.
 */
package com.obbedex.services.timelimit;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 游戏页顶部的防沉迷提示, 过一段时间自动消失
 */
public class TimeLimitNotice {

    public static void show(Activity activity, String notice, int durationMillis) {
        // A null or finishing activity gets no notice and no removal is scheduled.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final TextView view = new TextView(activity);
        view.setText(Html.fromHtml(notice));
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC333333);
        // setPadding takes pixels, so these values are not scaled by screen density.
        view.setPadding(24, 16, 24, 16);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // Removal is posted on the notice view itself and removes it from the same content view it
        // was added to.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, durationMillis);
    }
}
