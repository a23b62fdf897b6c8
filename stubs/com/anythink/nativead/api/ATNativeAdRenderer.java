// Stand-in for the ad SDK (an ad service, not rebuilt): the app's builder of a native ad's view.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public interface ATNativeAdRenderer {
    View createView(Context context);

    void renderAdView(View view, NativeAd ad);
}
