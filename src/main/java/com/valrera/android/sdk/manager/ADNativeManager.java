/*
 * Keeps one native ad requester for the native unit. Requests start in loadRewardAd, and
 * getNativeAd hands out a loaded ad and requests the next one at once, so a later caller can find
 * one loaded.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.NativeAd;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The native placement. Taking its ad starts the next load.
 */
public class ADNativeManager {
    /**
     * The native ad slot's height in pixels.
     */
    public static int NATIVE_AD_HEIGHT = 480;
    private static ADNativeManager instance;
    private ATNative atNative;

    public static synchronized ADNativeManager getInstance() {
        if (instance == null) {
            instance = new ADNativeManager();
        }
        return instance;
    }

    public void loadRewardAd(Activity activity, XSAdSdk.VideoRewardCallback callback) {
        if (atNative == null) {
            atNative = new ATNative(activity, AdID.getAdID(AdVideoHelper.NATIVE_AD));
        }
        atNative.makeAdRequest();
    }

    /**
     * A loaded ad, or null.
     */
    public NativeAd getNativeAd(Activity activity, int sourceId) {
        // Null when no request has been made yet.
        if (atNative == null) {
            return null;
        }
        NativeAd nativeAd = atNative.getNativeAd();
        // Only a taken ad starts a new request; an empty result leaves the requester alone.
        if (nativeAd != null) {
            loadRewardAd(activity, null);
        }
        return nativeAd;
    }
}
