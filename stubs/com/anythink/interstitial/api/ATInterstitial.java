// Stand-in for the ad SDK (an ad service, not rebuilt): an interstitial placement. A show plays
// the ready ad and closes it.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.AdError;

public class ATInterstitial extends ATBaseAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String unitId) {
        super(unitId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Show and close fire at once here, nothing displayed; the real SDK reports close when the
        // ad is dismissed.
        play(adInfo -> {
            if (adInfo == null) {
                listener.onInterstitialAdVideoError(new AdError("not_ready"));
            } else {
                listener.onInterstitialAdShow(adInfo);
                listener.onInterstitialAdClose(adInfo);
            }
        });
    }

    @Override
    protected void onLoaded() {
        if (listener != null) {
            listener.onInterstitialAdLoaded();
        }
    }

    @Override
    protected void onLoadFailed(AdError error) {
        if (listener != null) {
            listener.onInterstitialAdLoadFail(error);
        }
    }
}
