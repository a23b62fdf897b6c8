// Stand-in for the ad SDK (an ad service, not rebuilt): an interstitial's events.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError error);

    void onInterstitialAdShow(ATAdInfo adInfo);

    void onInterstitialAdVideoError(AdError error);

    void onInterstitialAdClose(ATAdInfo adInfo);
}
