/*
 * Chooses which full-screen ad manager should play a request, and starts preloading every ad type
 * when the game begins. onGameStart must run first, because it stores the activity in a weak
 * reference that getAdVideoService and the banner manager check before doing anything. With
 * bidding enabled, getAdVideoService compares the top eCPM of the two reward managers and the
 * full-screen manager. It also triggers a preload on any of them that is neither ready nor
 * loading.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

public class AdVideoHelper{
    public static final String REWARD_VIDEO = "reward_video";
    public static final String FULL_VIDEO = "full_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String BANNER_AD = "banner";
    public static final String NATIVE_AD = "native";
    /**
     * Held weakly so the helper does not keep the activity alive, which means readers must check
     * get() for null.
     */
    public static WeakReference<Activity> mainActivity;
    private static AdVideoHelper adVideoHelper = null;

    public static synchronized AdVideoHelper getInstance() {
        if(adVideoHelper == null) {
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }

    public void onSplashReady(Activity mainActivity) {
        ADRewardManager.getInstance().loadRewardAd(mainActivity, null);
    }

    public void onGameStart(Activity mainActivity) {
        AdVideoHelper.mainActivity = new WeakReference<>(mainActivity);
        ADRewardManager.getInstance().loadRewardAd(mainActivity, null);
        ADFullManager.getInstance().loadRewardAd(mainActivity, null);
        ADRewardManager2.getInstance().loadRewardAd(mainActivity, null);
        ADInterstitialManager.getInstance().loadRewardAd(mainActivity, null);
        ADNativeManager.getInstance().loadRewardAd(mainActivity, null);
        XSAdSdk.onGameStart();
    }


    /**
     * Returns null when no activity is stored or when anything throws; any type other than reward
     * video gets ADFullManager.
     */
    public IAdVideoService getAdVideoService(AdData adData) {
        if(mainActivity == null || mainActivity.get() == null) {
            return null;
        }
        try {
            if (REWARD_VIDEO.equals(adData.getType())) {
                if(ServiceManager.getService(InitConfigService.class).isBiddingOpen()) {
                    IAdVideoService adVideoService = ADRewardManager.getInstance();
                    IAdVideoService adVideoService2 = ADRewardManager2.getInstance();
                    IAdVideoService adVideoServiceFull = ADFullManager.getInstance();
                    double ecpm = getEcpmAndCheckService(adVideoService);
                    double ecpm2 = getEcpmAndCheckService(adVideoService2);
                    double ecpmFull = getEcpmAndCheckService(adVideoServiceFull);
                    // When neither reward manager has a ready ad, the primary one is returned even
                    // if the full-screen manager has an eCPM.
                    if(ecpm == 0 && ecpm2 == 0) {
                        return adVideoService;
                    }
                    // Ties favour the primary manager, then manager 2. Example: eCPMs of 1.5, 2.0
                    // and 1.0 fail this check and pick manager 2 below, after clearPlay on the
                    // primary.
                    if(ecpm >= ecpm2 && ecpm >= ecpmFull) {
                        return adVideoService;
                    }
                    if(ecpm2 >= ecpm && ecpm2 >= ecpmFull) {
                        adVideoService.clearPlay();
                        return adVideoService2;
                    }
                    adVideoService.clearPlay();
                    return adVideoServiceFull;
                }else{
                    return ADRewardManager.getInstance();
                }
            }
            return ADFullManager.getInstance();
        }catch (Exception ex) {
            XSSDKDebug.onError("ERROR_GETADSERVICE:" +JSON.toJSONString(adData));
        }
        return null;
    }


    private double getEcpmAndCheckService(IAdVideoService service) {
        // A service that is not ready reports 0, so it loses to any ready one; preLoad is
        // requested only when the service is neither ready nor loading.
        double ecpm = 0;
        ATAdStatusInfo statusInfo = service.checkAdStatus();
        if(statusInfo != null && statusInfo.isReady()) {
            if (statusInfo.getATTopAdInfo() != null) {
                ecpm = statusInfo.getATTopAdInfo().getEcpm();
            }
        }else if(statusInfo != null && !statusInfo.isReady() && !statusInfo.isLoading()) {
            //触发加载广告
            service.preLoad();
        }
        return ecpm;
    }


}
