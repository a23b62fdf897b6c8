/*
 * Runs one reward video object through the BaseVideoManager hooks and creates it on the first load
 * from the unit that getUnitId gives; ADRewardManager2 overrides that unit. The rewarded flag is
 * reset at each show, set by the reward event and read at close. So onAdOver is sent only when the
 * reward came before the close, and a close without a reward still preloads the next ad.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

/**
 * The reward video placement. A play is over when the video closes after its reward.
 */
public class ADRewardManager extends BaseVideoManager implements ATRewardVideoListener {
    private static ADRewardManager instance;
    private ATRewardVideoAd rewardVideoAd;
    /**
     * Scoped to one play: false from show until onReward.
     */
    private boolean rewarded;

    public static synchronized ADRewardManager getInstance() {
        if (instance == null) {
            instance = new ADRewardManager();
        }
        return instance;
    }

    /**
     * Read only when load creates the ad object.
     */
    protected String getUnitId() {
        return AdID.getAdID(AdVideoHelper.REWARD_VIDEO);
    }

    @Override
    protected void load(Activity activity) {
        if (rewardVideoAd == null) {
            rewardVideoAd = new ATRewardVideoAd(activity, getUnitId());
            rewardVideoAd.setAdListener(this);
        }
        rewardVideoAd.load();
    }

    @Override
    protected boolean isReady() {
        return rewardVideoAd != null && rewardVideoAd.isAdReady();
    }

    @Override
    protected void show(Activity activity) {
        // Reset before showing so that a reward from an earlier play cannot mark this one.
        rewarded = false;
        rewardVideoAd.show(activity);
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        return rewardVideoAd == null ? null : rewardVideoAd.checkAdStatus();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        onLoaded();
    }

    @Override
    public void onRewardedVideoAdFailed(AdError error) {
        onLoadFailed(error);
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo adInfo) {
        onPlay();
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError error, ATAdInfo adInfo) {
        onShowFailed();
    }

    @Override
    public void onReward(ATAdInfo adInfo) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo adInfo) {
        onClosed(rewarded);
    }
}
