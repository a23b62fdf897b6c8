package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.AdError;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

/**
 * The play logic that the video placements share; each subclass drives its own ad SDK object.
 */
abstract class BaseVideoManager implements IAdVideoService {
    private XSAdSdk.VideoRewardCallback pendingPlay;
    private XSAdSdk.VideoRewardCallback playing;

    /**
     * Creates the ad object on first use, then loads it.
     */
    protected abstract void load(Activity activity);

    protected abstract boolean isReady();

    protected abstract void show(Activity activity);

    /**
     * A non-null callback is played once the load ends.
     */
    public void loadRewardAd(Activity activity, XSAdSdk.VideoRewardCallback callback) {
        pendingPlay = callback;
        load(activity);
    }

    @Override
    public void preLoad() {
        load(AdVideoHelper.mainActivity.get());
    }

    @Override
    public void clearPlay() {
        pendingPlay = null;
    }

    @Override
    public void showAd(AdData adData, XSAdSdk.VideoRewardCallback callback) {
        if (isReady()) {
            play(callback);
        } else {
            loadRewardAd(AdVideoHelper.mainActivity.get(), callback);
        }
    }

    private void play(XSAdSdk.VideoRewardCallback callback) {
        pendingPlay = null;
        playing = callback;
        show(AdVideoHelper.mainActivity.get());
    }

    protected void onLoaded() {
        if (pendingPlay != null) {
            play(pendingPlay);
        }
    }

    protected void onLoadFailed(AdError error) {
        XSSDKDebug.onError("ERROR_AD_LOAD:" + getClass().getSimpleName() + ":" + error.getCode());
        XSAdSdk.VideoRewardCallback callback = pendingPlay;
        pendingPlay = null;
        if (callback != null) {
            callback.onAdError();
        }
    }

    protected void onPlay() {
        if (playing != null) {
            playing.onAdPlay();
        }
    }

    protected void onShowFailed() {
        XSAdSdk.VideoRewardCallback callback = playing;
        playing = null;
        if (callback != null) {
            callback.onAdError();
        }
    }

    /**
     * Over only when the ad ran to its end; the next ad loads either way.
     */
    protected void onClosed(boolean over) {
        XSAdSdk.VideoRewardCallback callback = playing;
        playing = null;
        if (callback != null && over) {
            callback.onAdOver();
        }
        preLoad();
    }
}
