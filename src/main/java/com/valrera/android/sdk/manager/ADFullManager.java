/*
 * Drives one full screen ad object through the load, ready, show and status hooks that
 * BaseVideoManager calls. The object is made on the first load for the full video unit and reused
 * after that. Its interstitial listener events go back to the base class: a load starts any
 * waiting play, and a load failure or video error reports an error. A show reports the play and a
 * close ends it.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;

/**
 * The full screen video placement, shown through the interstitial API. A play is over when it
 * closes.
 */
public class ADFullManager extends BaseVideoManager implements ATInterstitialListener {
    private static ADFullManager instance;
    private ATInterstitial fullVideoAd;

    public static synchronized ADFullManager getInstance() {
        if (instance == null) {
            instance = new ADFullManager();
        }
        return instance;
    }

    @Override
    protected void load(Activity activity) {
        if (fullVideoAd == null) {
            fullVideoAd = new ATInterstitial(activity, AdID.getAdID(AdVideoHelper.FULL_VIDEO));
            fullVideoAd.setAdListener(this);
        }
        fullVideoAd.load();
    }

    @Override
    protected boolean isReady() {
        return fullVideoAd != null && fullVideoAd.isAdReady();
    }

    @Override
    protected void show(Activity activity) {
        // Only reached after isReady or a load callback, so the ad object exists by then.
        fullVideoAd.show(activity);
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        return fullVideoAd == null ? null : fullVideoAd.checkAdStatus();
    }

    @Override
    public void onInterstitialAdLoaded() {
        onLoaded();
    }

    @Override
    public void onInterstitialAdLoadFail(AdError error) {
        onLoadFailed(error);
    }

    @Override
    public void onInterstitialAdShow(ATAdInfo adInfo) {
        onPlay();
    }

    @Override
    public void onInterstitialAdVideoError(AdError error) {
        // Clears the playing callback, so a close after a video error sends no onAdOver.
        onShowFailed();
    }

    @Override
    public void onInterstitialAdClose(ATAdInfo adInfo) {
        onClosed(true);
    }
}
