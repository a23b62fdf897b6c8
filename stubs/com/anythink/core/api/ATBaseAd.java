// Stand-in for the ad SDK (an ad service, not rebuilt): what its full-screen and native ad
// objects share here: a load through ATAdTable and the ready ad it leaves.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public abstract class ATBaseAd {
    protected final String unitId;
    protected ATAdInfo readyAd;
    private boolean loading;

    protected ATBaseAd(String unitId) {
        this.unitId = unitId;
    }

    public void load() {
        if (loading) {
            return;
        }
        loading = true;
        ATAdTable.load(unitId, (adInfo, error) -> {
            loading = false;
            readyAd = adInfo;
            if (adInfo != null) {
                onLoaded();
            } else {
                onLoadFailed(error);
            }
        });
    }

    public boolean isAdReady() {
        return readyAd != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, readyAd);
    }

    /** Takes the ready ad for a show, logged as "show unitId" under the tag "ATAd"; null when none is ready. */
    protected ATAdInfo takeAd() {
        ATAdInfo adInfo = readyAd;
        if (adInfo != null) {
            Log.i("ATAd", "show " + unitId);
        }
        readyAd = null;
        return adInfo;
    }

    /** Hands the ready ad, or null when none is ready, to the player on the main looper. */
    protected void play(Consumer<ATAdInfo> player) {
        ATAdInfo adInfo = takeAd();
        new Handler(Looper.getMainLooper()).post(() -> player.accept(adInfo));
    }

    protected void onLoaded() {
    }

    protected void onLoadFailed(AdError error) {
    }
}
