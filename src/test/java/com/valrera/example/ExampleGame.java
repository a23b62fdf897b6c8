/*
 * Drives one full run through the SDK: the banner is loaded and shown and its show is awaited
 * through the logged events, then two offers for item 2 are fetched and claimed in turn, each
 * claim awaited by counting the scripts the activity has passed to its page.
 */
package com.valrera.example;

import static org.junit.Assert.assertEquals;

import com.valrera.android.sdk.manager.ADBannerManager;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.RedPacketService;

import org.junit.Test;

/**
 * The example game, played as a player would: a banner, then two red packets, one claimed with
 * the video and one without.
 */
public class ExampleGame extends GameTestBase {

    @Test
    public void play() throws Exception {
        ADBannerManager.getInstance().loadBannerAd(game);
        ADBannerManager.getInstance().showBanner(1, game, game.bannerContainer);
        waitUntil(() -> events().contains("banner_show"));

        RedPacketService redPackets = ServiceManager.getService(RedPacketService.class);
        GameDataService gameData = ServiceManager.getService(GameDataService.class);
        RedPacketRewardConfig first = redPackets.getRedPacketRewardConfig(2, 0);
        System.out.println("offer " + first.configId + ": value " + first.value + ", with the video " + first.videovalue);
        redPackets.getRedPacketReward(first.configId, true);
        // The wait is on an exact count, so an extra callback from the SDK would stall it until
        // timeout.
        waitUntil(() -> game.scripts.size() == 1);
        RedPacketRewardConfig second = redPackets.getRedPacketRewardConfig(2, 0);
        System.out.println("offer " + second.configId + ": value " + second.value);
        redPackets.getRedPacketReward(second.configId, false);
        waitUntil(() -> game.scripts.size() == 2);

        System.out.println("events:\n" + events());
        System.out.println("amount: " + gameData.getAmount());
        // Each test starts with fresh services, so the amount holds only these two claims: the
        // first paid at its video value, the second at its plain value.
        assertEquals(first.videovalue + second.value, gameData.getAmount());
        // The second callback must match exactly: code 0, the success message and the second
        // offer's configId.
        assertEquals("window.XSSdkCallback('redpacket_got', '{\"code\":0,\"msg\":\"领取成功\",\"configId\":\"" + second.configId + "\"}')",
                game.scripts.get(1));
    }
}
