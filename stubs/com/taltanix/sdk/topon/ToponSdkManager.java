/*
 * Stand-in for the TopOn ads module (com.taltanix.sdk.topon), whose ad SDK no registry serves: the ads
 * manager TaltanixSdk loads by name. A banner is a strip at the bottom of the game screen; a rewarded video is
 * a dialog that rewards when the player claims it and fails when the player skips it.
 */
package com.taltanix.sdk.topon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltanix.lib.core.BaseAdsManager;
import com.taltanix.lib.core.RequestCallback;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class ToponSdkManager extends BaseAdsManager {

    private TextView banner;

    @Override
    public void initApplication(Application application) {
    }

    @Override
    public void bindMainActivityLifeCircle(int action, Activity activity) {
    }

    @Override
    public void showBannerAd(String idx, RequestCallback requestCallback) {
        Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null) {
            requestCallback.onFailure("广告加载失败", -1);
            return;
        }
        hideBannerAd();
        banner = new TextView(activity);
        banner.setText("广告 · " + idx);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(255, 204, 64));
        banner.setTextColor(Color.BLACK);
        banner.setPadding(0, 24, 0, 24);
        activity.addContentView(banner, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
        requestCallback.onSuccess(new HashMap());
    }

    @Override
    public void hideBannerAd() {
        if (banner != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
            banner = null;
        }
    }

    @Override
    public void showVideoAd(String idx, final RequestCallback requestCallback) {
        Activity activity = Cocos2dxHelper.getActivity();
        if (activity == null) {
            requestCallback.onFailure("广告加载失败", -1);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("视频广告")
                .setMessage("广告位 " + idx)
                .setCancelable(false)
                .setPositiveButton("领取奖励", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCallback.onSuccess(new HashMap());
                    }
                })
                .setNegativeButton("跳过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestCallback.onFailure("视频未看完", -1);
                    }
                })
                .show();
    }
}
