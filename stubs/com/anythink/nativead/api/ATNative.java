// Stand-in for the ad SDK (an ad service, not rebuilt): a native placement.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;

public class ATNative extends ATBaseAd {

    public ATNative(Context context, String unitId) {
        super(unitId);
    }

    public void makeAdRequest() {
        load();
    }

    /** The loaded ad, taken from the placement; null when none is loaded. */
    public NativeAd getNativeAd() {
        ATAdInfo adInfo = takeAd();
        return adInfo == null ? null : new NativeAd(adInfo);
    }
}
