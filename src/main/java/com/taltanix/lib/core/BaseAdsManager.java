/*
 * Adds abstract banner show and hide, plus video ad display keyed by idx.
 */
package com.taltanix.lib.core;

public abstract class BaseAdsManager extends BaseSdkManager {

    public abstract void showBannerAd(String idx, RequestCallback requestCallback);

    public abstract void hideBannerAd();

    public abstract void showVideoAd(String idx, RequestCallback requestCallback);

}
