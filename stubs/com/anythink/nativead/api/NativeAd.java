// Stand-in for the ad SDK (an ad service, not rebuilt): a loaded native ad. Its lifecycle calls
// are logged under the tag "ATNative".
package com.anythink.nativead.api;

import android.util.Log;
import android.view.View;

import com.anythink.core.api.ATAdInfo;

public class NativeAd {
    private static final String TAG = "ATNative";
    private final ATAdInfo adInfo;
    private ATNativeAdView adView;

    NativeAd(ATAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public String getTitle() {
        return "Ad " + adInfo.getAdsourceId();
    }

    public String getDescriptionText() {
        return "eCPM " + adInfo.getEcpm();
    }

    public void renderAdView(ATNativeAdView view, ATNativeAdRenderer renderer) {
        View content = renderer.createView(view.getContext());
        renderer.renderAdView(content, this);
        view.removeAllViews();
        view.addView(content);
    }

    /**
     * This stub only keeps the view and logs the ad source; the ad SDK's prepare also binds the
     * view for impression and click tracking.
     */
    public void prepare(ATNativeAdView view) {
        adView = view;
        Log.i(TAG, "prepare " + adInfo.getAdsourceId());
    }

    public void onResume() {
        Log.i(TAG, "onResume " + adInfo.getAdsourceId());
    }

    public void onPause() {
        Log.i(TAG, "onPause " + adInfo.getAdsourceId());
    }

    public void destory() {
        Log.i(TAG, "destory " + adInfo.getAdsourceId());
        if (adView != null) {
            adView.removeAllViews();
        }
    }
}
