/*
 * Holds one interstitial object for the interstitial unit and starts a load on each call; no
 * listener is set on it here.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.interstitial.api.ATInterstitial;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * Loads the interstitial placement.
 */
public class ADInterstitialManager {
    private static ADInterstitialManager instance;
    private ATInterstitial interstitialAd;

    public static synchronized ADInterstitialManager getInstance() {
        if (instance == null) {
            instance = new ADInterstitialManager();
        }
        return instance;
    }

    public void loadRewardAd(Activity activity, XSAdSdk.VideoRewardCallback callback) {
        // The object is built from the first caller's activity, and later activities are not used.
        if (interstitialAd == null) {
            interstitialAd = new ATInterstitial(activity, AdID.getAdID(AdVideoHelper.INTERSTITIAL));
        }
        interstitialAd.load();
    }
}
