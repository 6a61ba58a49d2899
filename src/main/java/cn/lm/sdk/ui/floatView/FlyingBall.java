/*
 * Process-wide singleton owning one floating ball: a FrameLayout holding a 48dp logo, with a 10dp
 * red dot at its top-right, attached at the left edge of the current Activity's content view. init
 * and load only record the Activity and the init result. displayFull builds or rebuilds the view,
 * and disappear, destroy and displayRedDot change it later. Every view change is posted through
 * runOnUi to the last Activity recorded, so nothing happens before one is set. Taps are counted in
 * SharedPreferences before ActicitySide opens.
 */
package cn.lm.sdk.ui.floatView;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.lm.sdk.apiAndCallback.ApiClient;
import cn.lm.sdk.entry.InitResult;
import cn.lm.sdk.ui.ActicitySide;
import cn.lm.sdk.util.DimensionUtil;
import cn.lm.sdk.util.ResourceUtil;
import cn.lm.sdk.util.SpUtils;

/**
 * Floating ball on the left edge of the game screen, its icon the logo from the init result; a tap opens the
 * account centre (ActicitySide). All view work runs on the UI thread.
 */
public class FlyingBall {

    private static FlyingBall instance;

    private Activity mActivity;
    private InitResult mInitResult;
    private FrameLayout mBall;
    private ImageView mLogo;
    private View mRedDot;
    /**
     * Kept apart from the view so the dot state survives a rebuild: createBall applies it to each
     * new dot, and the tap counter key uses it.
     */
    private boolean mRedDotShown;

    /**
     * Synchronized so that concurrent first calls still share one instance.
     */
    public static synchronized FlyingBall getInstance() {
        if (instance == null) {
            instance = new FlyingBall();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void load(Activity activity, InitResult initResult) {
        mActivity = activity;
        mInitResult = initResult;
    }

    /**
     * Refreshes the logo only when a ball already exists. Otherwise the next createBall shows the
     * new init result's logo.
     */
    public void reload(Activity activity, InitResult initResult) {
        load(activity, initResult);
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mLogo != null) {
                    showLogo();
                }
            }
        });
    }

    public void displayFull(Activity activity) {
        mActivity = activity;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = mActivity.findViewById(android.R.id.content);
                // A ball built with another Activity's context is detached and rebuilt, so the
                // view always belongs to the Activity whose content it joins.
                if (mBall == null || mBall.getContext() != mActivity) {
                    removeBall();
                    createBall();
                }
                // Attaching only when the ball has no parent lets displayFull be called repeatedly
                // without adding the ball twice.
                if (mBall.getParent() == null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    content.addView(mBall, lp);
                }
                // Also undoes an earlier disappear, which only hides the view and keeps it
                // attached.
                mBall.setVisibility(View.VISIBLE);
            }
        });
    }

    public void disappear() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mBall != null) {
                    mBall.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Detaches and drops the views but keeps the stored Activity and dot flag, so a later
     * displayFull builds a fresh ball.
     */
    public void destroy() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                removeBall();
            }
        });
    }

    /** Shows the red dot when there are unread messages or an update (callable from any thread). */
    public void displayRedDot(boolean isNotRead, boolean isUpdate) {
        // The flag is written on the caller's thread before posting, so a ball created later still
        // shows the right dot state.
        mRedDotShown = isNotRead || isUpdate;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (mRedDot != null) {
                    mRedDot.setVisibility(mRedDotShown ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * With no Activity recorded, the runnable is dropped rather than queued.
     */
    private void runOnUi(Runnable runnable) {
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }

    private void createBall() {
        // Sizes are converted from dp to pixels through DimensionUtil, so the ball keeps the same
        // physical size across screen densities.
        int size = DimensionUtil.dip2px(mActivity, 48);
        mBall = new FrameLayout(mActivity);
        mLogo = new ImageView(mActivity);
        mLogo.setContentDescription("悬浮球");
        mBall.addView(mLogo, new FrameLayout.LayoutParams(size, size));
        mRedDot = new View(mActivity);
        mRedDot.setBackgroundResource(ResourceUtil.getDrawableId(mActivity, "lmsdk_red_dot"));
        int dot = DimensionUtil.dip2px(mActivity, 10);
        mBall.addView(mRedDot, new FrameLayout.LayoutParams(dot, dot, Gravity.RIGHT | Gravity.TOP));
        mRedDot.setVisibility(mRedDotShown ? View.VISIBLE : View.GONE);
        showLogo();
        mBall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts taps separately by whether the dot was showing: "log_0_1" when it was,
                // "log_0_0" when not. The first tap stores 1, because getIntValue defaults to 0.
                String key = "log_0_" + (mRedDotShown ? 1 : 0);
                SpUtils.setIntValue(mActivity, key, SpUtils.getIntValue(mActivity, key) + 1);
                mActivity.startActivity(new Intent(mActivity, ActicitySide.class));
            }
        });
    }

    private void showLogo() {
        // The bundled drawable is set first, so the ball has an icon while the remote logo loads
        // or when the init result has none.
        mLogo.setImageResource(ResourceUtil.getDrawableId(mActivity, "lmsdk_float_ball"));
        String logo = mInitResult == null ? null : mInitResult.getLight_logo();
        if (!TextUtils.isEmpty(logo)) {
            ApiClient.getInstance(mActivity).getNetBitmap(logo, mLogo);
        }
    }

    /**
     * Nulling all three references lets createBall rebuild cleanly, and it stops reload and
     * displayRedDot from touching detached views.
     */
    private void removeBall() {
        if (mBall != null && mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
        mBall = null;
        mLogo = null;
        mRedDot = null;
    }
}
