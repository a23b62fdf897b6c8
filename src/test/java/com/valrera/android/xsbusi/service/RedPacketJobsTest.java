package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATAdTable;
import com.valrera.android.sdk.manager.ADRewardManager;
import com.valrera.android.sdk.manager.ADRewardManager2;
import com.valrera.android.sdk.manager.AdID;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.RedPacketItem;
import com.valrera.example.GameTestBase;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

public class RedPacketJobsTest extends GameTestBase {
    private RedPacketService redPackets;
    private GameDataService gameData;

    @Before
    public void getServices() {
        redPackets = ServiceManager.getService(RedPacketService.class);
        gameData = ServiceManager.getService(GameDataService.class);
    }

    /**
     * Counts the scripts the game has seen, waits until one more arrives and returns that first
     * new one, the callback for this claim; a null offer is sent as the id "none", which the tests
     * expect to get code -1.
     */
    private String claim(RedPacketRewardConfig offer, boolean playVideo) throws Exception {
        int callbacks = game.scripts.size();
        redPackets.getRedPacketReward(offer == null ? "none" : offer.configId, playVideo);
        waitUntil(() -> game.scripts.size() > callbacks);
        return game.scripts.get(callbacks);
    }

    /**
     * Only year to minute are set, so seconds and milliseconds stay those of the current time;
     * months are zero-based, so callers pass Calendar constants.
     */
    private static long time(int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, month, day, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void offerFollowsItsItem() {
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(2, 0);
        assertEquals(100, offer.value);
        assertEquals(1, offer.type);
        assertEquals(200, offer.videovalue);
        assertEquals("2", offer.doubleValue);
        assertTrue(offer.closeable);
        assertNull(redPackets.getRedPacketRewardConfig(9, 0));
    }

    @Test
    public void valueComesFromBaseBeansUntilADailyLimitGivesTheExcess() {
        RedPacketItem item = redPackets.getRedPacketItemById(4);
        // With "10,12" the value comes out 10 or 11, so the pair acts as a range with the low end
        // included and the high end excluded.
        item.baseBeans = "10,12";
        int value = redPackets.getRedPacketRewardConfig(4, 0).value;
        assertTrue(value == 10 || value == 11);
        item.baseBeans = "20";
        item.redBeanLimit = 30;
        // Gaining 30 on item 4 reaches its own limit of 30, after which the offer pays 1 instead
        // of the base 20.
        gameData.onReward(4, 30);
        assertEquals(1, redPackets.getRedPacketRewardConfig(4, 0).value);
        item.redBeanLimit = 0;
        // With the item limit off, the 30 already gained plus 10 on item 6 make 40 and reach the
        // total limit, so the value is again 1.
        redPackets.config.data.totalLimit = 40;
        gameData.onReward(6, 10);
        assertEquals(1, redPackets.getRedPacketRewardConfig(4, 0).value);
        item.excess = 0;
        assertEquals(20, redPackets.getRedPacketRewardConfig(4, 0).value);
    }

    @Test
    public void typeIsDrawnByWeightAndFloatOffersKeepToThePendingLimits() {
        RedPacketItem item = redPackets.getRedPacketItemById(4);
        // The array acts as weights by type index: type 1 has weight 0, so fifty draws never give
        // it, and all-zero weights give no offer.
        item.types = new int[]{1, 0, 3};
        for (int i = 0; i < 50; i++) {
            assertTrue(redPackets.getRedPacketRewardConfig(4, 0).type != 1);
        }
        item.types = new int[]{0, 0};
        assertNull(redPackets.getRedPacketRewardConfig(4, 0));
        // Item 5's offers are never claimed and stay pending: the first is type 1, the next two
        // type 2, then none until onGameCreate clears them; with floatOpen off none is made.
        assertEquals(1, redPackets.getRedPacketRewardConfig(5, 0).type);
        assertEquals(2, redPackets.getRedPacketRewardConfig(5, 0).type);
        assertEquals(2, redPackets.getRedPacketRewardConfig(5, 0).type);
        assertNull(redPackets.getRedPacketRewardConfig(5, 0));
        redPackets.onGameCreate();
        assertEquals(1, redPackets.getRedPacketRewardConfig(5, 0).type);
        ServiceManager.getService(InitConfigService.class).config.floatOpen = false;
        assertNull(redPackets.getRedPacketRewardConfig(5, 0));
    }

    @Test
    public void randomOffersFollowTheScene() {
        // With its default scene item 1 alternates no offer and an offer; under scene 2 a
        // parameter of 0 gives none and 100 gives one.
        assertNull(redPackets.getRedPacketRewardConfig(1, 0));
        assertNotNull(redPackets.getRedPacketRewardConfig(1, 0));
        assertNull(redPackets.getRedPacketRewardConfig(1, 0));
        RedPacketItem item = redPackets.getRedPacketItemById(1);
        item.scene = 2;
        item.sceneParmas = 0;
        assertNull(redPackets.getRedPacketRewardConfig(1, 0));
        item.sceneParmas = 100;
        assertNotNull(redPackets.getRedPacketRewardConfig(1, 0));
    }

    @Test
    public void claimWithTheVideoPaysTheDoubledValue() throws Exception {
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(2, 0);
        // The video claim pays videovalue, not value: the amount becomes 200 and the server's
        // red/beans request carries type 102 and the amount as the string "200".
        assertTrue(claim(offer, true).contains("{\"code\":0,"));
        assertEquals(200, gameData.getAmount());
        assertTrue(server.received.get(0).startsWith("red/beans "));
        assertTrue(server.received.get(0).contains("\"type\":102"));
        assertTrue(server.received.get(0).contains("\"amount\":\"200\""));
        assertTrue(events().contains("RewardPopup:2"));
    }

    @Test
    public void claimErrorsGiveTheirCodes() throws Exception {
        assertTrue(claim(null, false).contains("{\"code\":-1,"));
        // Without an ECPM entry the reward units' loads end with the no-fill error, so once the
        // second manager stops loading a video claim returns -2; stopping the server then makes a
        // plain claim fail with -1.
        ATAdTable.ECPM.remove(AdID.REWARD_VIDEO_ID);
        ATAdTable.ECPM.remove(AdID.REWARD_VIDEO_2_ID);
        ADRewardManager.getInstance().preLoad();
        ADRewardManager2.getInstance().preLoad();
        waitUntil(() -> !ADRewardManager2.getInstance().checkAdStatus().isLoading());
        assertTrue(claim(redPackets.getRedPacketRewardConfig(2, 0), true).contains("{\"code\":-2,"));
        server.stop();
        assertTrue(claim(redPackets.getRedPacketRewardConfig(2, 0), false).contains("{\"code\":-1,"));
        assertEquals(0, gameData.getAmount());
    }

    @Test
    public void closeAndOpenPlayFullScreenAdsByTheirRules() throws Exception {
        redPackets.onRedPacketClosed(redPackets.getRedPacketRewardConfig(2, 0).configId);
        redPackets.onRedPacketClosed(redPackets.getRedPacketRewardConfig(2, 0).configId);
        // A condition that already holds still idles the looper one 10 ms step, so posted shows
        // run before they are counted.
        waitUntil(() -> true);
        assertEquals(1, shows(AdID.FULL_VIDEO_ID));
        RedPacketItem item = redPackets.getRedPacketItemById(2);
        item.fullScreen = 2;
        item.fullScreenparams = 100;
        redPackets.onRedPacketClosed(redPackets.getRedPacketRewardConfig(2, 0).configId);
        waitUntil(() -> shows(AdID.FULL_VIDEO_ID) == 2);
        redPackets.onRedPacketOpen(redPackets.getRedPacketRewardConfig(3, 0).configId);
        waitUntil(() -> shows(AdID.FULL_VIDEO_ID) == 3);
    }

    @Test
    public void cellRewardAddsItemSevensValue() {
        int value = redPackets.getCellReward(3, 0);
        assertTrue(value >= 5 && value < 10);
        assertEquals(value, gameData.getAmount());
        assertEquals(value, GameDataService.getTodayGain(7));
    }

    @Test
    public void skinMultiplierAndCooldownsComeFromTheirItems() {
        assertEquals("2.25", redPackets.getSkinDouble(2));
        assertEquals("1", redPackets.getSkinDouble(3));
        assertEquals(60, redPackets.getAirFloatRewardCD());
        assertEquals(120, redPackets.getAirDropCDTime());
        assertEquals(300, redPackets.getCDRewardCD());
        // A cd of 0 on item 6 makes getCDRewardCD give Integer.MAX_VALUE, the value GameTestBase
        // waits to see replaced before any test starts.
        redPackets.getRedPacketItemById(6).cd = 0;
        assertEquals(Integer.MAX_VALUE, redPackets.getCDRewardCD());
    }

    @Test
    public void levelIsReportedToTheServer() throws Exception {
        redPackets.reportUserLevel(12);
        waitUntil(() -> !server.received.isEmpty());
        assertTrue(server.received.get(0).startsWith("gate/num "));
        assertTrue(server.received.get(0).contains("\"gateNumber\":12"));
    }

    @Test
    public void newGameDropsPendingFloatOffers() throws Exception {
        // Both offers exist before onGameCreate, but only item 5's float offer is dropped: its
        // claim fails with -1 while item 4's still pays.
        RedPacketRewardConfig floatOffer = redPackets.getRedPacketRewardConfig(5, 0);
        RedPacketRewardConfig offer = redPackets.getRedPacketRewardConfig(4, 0);
        redPackets.onGameCreate();
        assertTrue(claim(floatOffer, false).contains("{\"code\":-1,"));
        assertTrue(claim(offer, false).contains("{\"code\":0,"));
    }

    @Test
    public void secondDayStatusFollowsTheDaysAndTheSignUpAcrossRestarts() throws Exception {
        // The clock starts one minute before midnight at a month's end; the array holds the time
        // so the anonymous TimeService sees each later change.
        long[] now = {time(Calendar.JANUARY, 31, 23, 59)};
        services().put(TimeService.class, new TimeService() {
            @Override
            public long getCurrentTime() {
                return now[0];
            }
        });
        TimeReward2Service timeReward = ServiceManager.getService(TimeReward2Service.class);
        assertEquals(2, timeReward.get2ActiveStatus());
        gameData.onReward(4, 10);
        timeReward.signUp2Active();
        assertEquals(1, timeReward.get2ActiveStatus());
        now[0] = time(Calendar.FEBRUARY, 1, 0, 1);
        // Just past midnight the removed service is built again: the signed-up status becomes 3
        // and today's gain reads 0; a day later the status reads 0.
        services().remove(TimeReward2Service.class);
        assertEquals(3, ServiceManager.getService(TimeReward2Service.class).get2ActiveStatus());
        assertEquals(0, GameDataService.getTodayGain());
        now[0] = time(Calendar.FEBRUARY, 2, 0, 1);
        assertEquals(0, ServiceManager.getService(TimeReward2Service.class).get2ActiveStatus());
    }
}
