package com.jallabex.xylophonelearningkeyboard.Ads;

import android.content.Context;

import com.jallabex.xylophonelearningkeyboard.Constant;

/**
 * The ad unit id of each slot: the one the splash stored from the ad settings, or the slot's
 * default while none is stored.
 */
public class AdData {

    private final DetailSaved detailSaved;

    public AdData(Context context) {
        detailSaved = new DetailSaved(context);
    }

    public String getAppOpenAdId() {
        return detailSaved.getStringSharedPreferences(Constant.AdsAppOpenId, "/6499/example/app-open");
    }

    public String getBannerAdId() {
        return detailSaved.getStringSharedPreferences(Constant.AdsBannerID, "/6499/example/adaptive-banner");
    }

    public String getInterstitialAdId() {
        return detailSaved.getStringSharedPreferences(Constant.AdsInterstitialAd, "/6499/example/interstitial");
    }

    public String getNativeAdId() {
        return detailSaved.getStringSharedPreferences(Constant.AdsNativeId, "/6499/example/native");
    }

    public String getSplashInterstitialAdId() {
        return detailSaved.getStringSharedPreferences(Constant.SplashAdsInterstitialAd, "/6499/example/interstitial");
    }
}
