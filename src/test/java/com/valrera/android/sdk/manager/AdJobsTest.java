/*
 * Exercises the ad managers against the running game activity: preloading, the callback bridge,
 * banners, placement choice by ECPM, deferred plays and the reward popup. Each test steers ad
 * results through the ATAdTable maps keyed by unit id, with ECPM for a fill value and ERROR for a
 * failure code.
 */
package com.valrera.android.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdTable;
import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.view.RewardPopup;
import com.valrera.example.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AdJobsTest extends GameTestBase {

    /**
     * Sets the unit's ECPM, or removes it for null, then preloads and waits until the placement is
     * no longer loading; the tests use null to make the next load fail.
     */
    private static void reload(String unitId, Double ecpm, IAdVideoService service) throws Exception {
        if (ecpm == null) {
            ATAdTable.ECPM.remove(unitId);
        } else {
            ATAdTable.ECPM.put(unitId, ecpm);
        }
        service.preLoad();
        waitUntil(() -> !service.checkAdStatus().isLoading());
    }

    @Test
    public void startLoadsEveryPlacement() {
        // Starting the game alone must have loaded all three video placements and a native ad.
        assertTrue(ADRewardManager.getInstance().checkAdStatus().isReady());
        assertTrue(ADRewardManager2.getInstance().checkAdStatus().isReady());
        assertTrue(ADFullManager.getInstance().checkAdStatus().isReady());
        assertNotNull(ADNativeManager.getInstance().getNativeAd(game, 1));
    }

    @Test
    public void callbackReachesThePageEscapedWhileTheGameRuns() {
        // The quote, backslash and newline in the value must come out escaped as \', \\ and \n
        // inside the quoted script argument.
        BridgeHelper.getBridge().XSSdkCallback("t", "it's\\\n");
        assertEquals(Arrays.asList("window.XSSdkCallback('t', 'it\\'s\\\\\\n')"), game.scripts);
        // Once the game is finished, callbacks must not reach it.
        game.finish();
        BridgeHelper.getBridge().XSSdkCallback("t", "v");
        assertEquals(1, game.scripts.size());
    }

    @Test
    public void bannerShowsReportsItsSourceAndClosesWhileTheNextPreloads() throws Exception {
        ADBannerManager banners = ADBannerManager.getInstance();
        banners.loadBannerAd(game);
        banners.showBanner(7, game, game.bannerContainer);
        waitUntil(() -> events().contains("banner_show {\"source\":\"7\""));
        ViewGroup banner = (ViewGroup) game.bannerContainer.getChildAt(0);
        // Clicking the banner's first child must log banner_click with its source, and clicking
        // the second child must remove the banner.
        banner.getChildAt(0).performClick();
        assertTrue(events().contains("banner_click {\"source\":\"7\""));
        banner.getChildAt(1).performClick();
        assertEquals(0, game.bannerContainer.getChildCount());
        banners.showBanner(8, game, game.bannerContainer);
        waitUntil(() -> events().contains("banner_show {\"source\":\"8\""));
    }

    @Test
    public void onlyAMindErrorRemovesAFailedBanner() throws Exception {
        // Only the no-fill code counts as a mind error; a network code does not.
        assertTrue(XSAdSdk.isMindError(ATAdTable.NO_FILL));
        assertFalse(XSAdSdk.isMindError("network"));
        ADBannerManager banners = ADBannerManager.getInstance();
        ATAdTable.ECPM.remove(AdID.BANNER_ID);
        ATAdTable.ERROR.put(AdID.BANNER_ID, "network");
        banners.loadBannerAd(game);
        banners.showBanner(1, game, game.bannerContainer);
        waitUntil(() -> true);
        // After a network error the banner stays in its container, while the no-fill error below
        // must remove it.
        assertEquals(1, game.bannerContainer.getChildCount());
        ATAdTable.ERROR.put(AdID.BANNER_ID, ATAdTable.NO_FILL);
        banners.loadBannerAd(game);
        banners.showBanner(1, game, game.bannerContainer);
        waitUntil(() -> game.bannerContainer.getChildCount() == 0);
    }

    @Test
    public void showAdPlaysRewardVideosAndFullScreenAds() throws Exception {
        List<String> reward = new ArrayList<>();
        List<String> interstitial = new ArrayList<>();
        // The INTERSTITIAL type is expected to play through the full video unit, as the show count
        // below checks.
        XSAdSdk.showAd(ad(AdVideoHelper.REWARD_VIDEO), recorder(reward));
        XSAdSdk.showAd(ad(AdVideoHelper.INTERSTITIAL), recorder(interstitial));
        waitUntil(() -> reward.size() == 2 && interstitial.size() == 2);
        assertEquals(Arrays.asList("play", "over"), reward);
        assertEquals(Arrays.asList("play", "over"), interstitial);
        assertEquals(1, shows(AdID.REWARD_VIDEO_ID));
        assertEquals(1, shows(AdID.FULL_VIDEO_ID));
    }

    @Test
    public void biddingPicksTheBestPayingReadyPlacement() throws Exception {
        AdVideoHelper helper = AdVideoHelper.getInstance();
        // With the defaults the first reward placement wins. REWARD_VIDEO_2 at 20 takes over, full
        // video at an equal 20 does not, and at 30 it does. With both reward ECPMs removed, the
        // first reward placement is returned again and must be loading.
        assertSame(ADRewardManager.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        reload(AdID.REWARD_VIDEO_2_ID, 20.0, ADRewardManager2.getInstance());
        assertSame(ADRewardManager2.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        reload(AdID.FULL_VIDEO_ID, 20.0, ADFullManager.getInstance());
        assertSame(ADRewardManager2.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        reload(AdID.FULL_VIDEO_ID, 30.0, ADFullManager.getInstance());
        assertSame(ADFullManager.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        reload(AdID.REWARD_VIDEO_ID, null, ADRewardManager.getInstance());
        reload(AdID.REWARD_VIDEO_2_ID, null, ADRewardManager2.getInstance());
        assertSame(ADRewardManager.getInstance(), helper.getAdVideoService(ad(AdVideoHelper.REWARD_VIDEO)));
        assertTrue(ADRewardManager.getInstance().checkAdStatus().isLoading());
    }

    @Test
    public void anAdNotReadyPlaysOnceLoadedUnlessClearedOrFailed() throws Exception {
        ADFullManager full = ADFullManager.getInstance();
        List<String> calls = new ArrayList<>();
        // Phase one: with the ECPM removed the ad is not ready, so showAd waits for the load with
        // ECPM 5 and then plays, adding play and over.
        reload(AdID.FULL_VIDEO_ID, null, full);
        ATAdTable.ECPM.put(AdID.FULL_VIDEO_ID, 5.0);
        full.showAd(ad(AdVideoHelper.FULL_VIDEO), recorder(calls));
        waitUntil(() -> calls.size() == 2 && full.checkAdStatus().isReady());

        reload(AdID.FULL_VIDEO_ID, null, full);
        ATAdTable.ECPM.put(AdID.FULL_VIDEO_ID, 5.0);
        full.showAd(ad(AdVideoHelper.FULL_VIDEO), recorder(calls));
        // Phase two: clearPlay drops the waiting play, so the load ends with no show and the count
        // stays 1.
        full.clearPlay();
        waitUntil(() -> full.checkAdStatus().isReady());
        assertEquals(1, shows(AdID.FULL_VIDEO_ID));

        // Phase three: with no ECPM the load fails and the waiting callback gets an error, which
        // makes the list play, over, error.
        reload(AdID.FULL_VIDEO_ID, null, full);
        full.showAd(ad(AdVideoHelper.FULL_VIDEO), recorder(calls));
        waitUntil(() -> calls.size() == 3);
        assertEquals(Arrays.asList("play", "over", "error"), calls);
    }

    @Test
    public void rewardPopupShowsTheAmountOverANativeAdUntilClosed() throws Exception {
        RedPacketRewardConfig config = new RedPacketRewardConfig();
        config.sourceId = 2;
        // Source 2 with 200 must give a popup over the content that shows the reward text and a
        // native ad titled with the native unit id; a full video is also shown once.
        RewardPopup.showRewardPopup(config, 200);
        waitUntil(() -> true);
        ViewGroup content = game.findViewById(android.R.id.content);
        RewardPopup popup = (RewardPopup) content.getChildAt(content.getChildCount() - 1);
        assertEquals("红包币 + 200", ((TextView) popup.findViewById(R.id.tvReward)).getText().toString());
        ViewGroup adView = popup.findViewById(R.id.adview);
        assertEquals("Ad source_xs_native", ((TextView) ((ViewGroup) adView.getChildAt(0)).getChildAt(0)).getText().toString());
        waitUntil(() -> shows(AdID.FULL_VIDEO_ID) == 1);

        // The pause and resume must reach the popup's native ad before the click closes the popup.
        controller.pause().resume();
        popup.performClick();
        assertFalse(popup.isAttachedToWindow());
        RewardPopup.showRewardPopup(config, 100);
        waitUntil(() -> content.getChildCount() == 3);
        // Destroying the activity must destroy the second popup's native ad and leave the content
        // with two children; the ATNative log shows each popup's lifecycle in order.
        controller.pause().stop().destroy();
        assertEquals(2, content.getChildCount());
        assertEquals(Arrays.asList("prepare", "onPause", "onResume", "destory", "prepare", "onPause", "destory"),
                ShadowLog.getLogsForTag("ATNative").stream().map(log -> log.msg.split(" ")[0]).collect(Collectors.toList()));
    }
}
