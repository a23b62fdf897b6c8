// Stand-in for the ad SDK (an ad service, not rebuilt): the ad that filled a placement.
package com.anythink.core.api;

public class ATAdInfo {
    private final String adsourceId;
    private final double ecpm;

    public ATAdInfo(String adsourceId, double ecpm) {
        this.adsourceId = adsourceId;
        this.ecpm = ecpm;
    }

    public String getAdsourceId() {
        return adsourceId;
    }

    public double getEcpm() {
        return ecpm;
    }
}
