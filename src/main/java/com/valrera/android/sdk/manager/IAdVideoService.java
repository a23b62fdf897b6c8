package com.valrera.android.sdk.manager;

import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * A video placement that XSAdSdk.showAd can play.
 */
public interface IAdVideoService {
    /**
     * Null before the placement's first load.
     */
    ATAdStatusInfo checkAdStatus();

    /**
     * Forgets a play that waits for the load.
     */
    void clearPlay();

    /**
     * Loads on AdVideoHelper.mainActivity.
     */
    void preLoad();

    /**
     * Plays a ready ad; else loads and plays once loaded.
     */
    void showAd(AdData adData, XSAdSdk.VideoRewardCallback callback);
}
