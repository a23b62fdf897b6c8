/*
 * Hands out red-packet rewards from a downloaded per-source configuration and drives the ads tied
 * to them. A caller first asks for a reward config by source id; a value and type are rolled,
 * stored in rewardConfigMap under their configId and returned. Opening, closing and claiming then
 * look that config up again by configId. A claim may show a rewarded or full-screen video, posts
 * the amount to the server and reports the result through the bridge callback. rewardConfigMap and
 * rewardDoingSet are the shared state: pending offers, and claims already in flight.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.gamemodule.RedPacketRewardConfig;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.module.RedPacketConfigV2;
import com.valrera.android.xsbusi.module.RedPacketItem;
import com.valrera.android.xsbusi.utils.Utils;
import com.valrera.android.xsbusi.utils.XSSDKDebug;
import com.valrera.android.xsbusi.view.RewardPopup;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class RedPacketService extends BaseService<RedPacketConfigV2> {

    /**
     * Starts true and is cleared only after the first successful config update, so isExpired
     * reports expired until then.
     */
    private boolean expired = true;
    /**
     * Pending offers keyed by configId. Entries for source 5 outlive a close and count toward that
     * source's caps in getRewardType.
     */
    private Map<String, RedPacketRewardConfig> rewardConfigMap = new HashMap<>();
    /**
     * ConfigIds whose claim has started and not yet been answered; it blocks a second claim of the
     * same offer.
     */
    private Set<String> rewardDoingSet = new HashSet<>();

    @Override
    protected boolean isUpdateBlocked() {
        return true;
    }
    /**
     * Bound to the main looper, so the delayed interstitial runnable always runs on the UI thread.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    @Override
    protected boolean isExpired() {
        return expired;
    }

    @Override
    protected void onUpdateConfigSuccess() {
        super.onUpdateConfigSuccess();
        expired = false;
    }

    private RedPacketRewardConfig getRewardConfig(int sourceId) {
        return getRewardConfig(sourceId, 0);
    }

    private RedPacketRewardConfig getRewardConfig(int sourceId, int rid) {
        return getRewardConfig(sourceId, rid, 0);
    }

    /**
     * Builds an offer and registers it for later lookup. It returns null, and stores nothing, if
     * the source is unknown, the rolled value is 0 or the type is -1. For source 5 a -1 type is an
     * expected cap result, so no error event is sent for it.
     */
    private RedPacketRewardConfig getRewardConfig(int sourceId, int rid, int index) {
        RedPacketItem itemConfig = getRedPacketItemById(sourceId);
        if (itemConfig == null) {
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:" + sourceId);
            return null;
        }
        RedPacketRewardConfig rewardConfig = new RedPacketRewardConfig();
        rewardConfig.value = getRewardValue(itemConfig);
        rewardConfig.type = getRewardType(itemConfig);
        // Only types 1 and 3 get a video value. Example: value 50, isdouble 2 and skin multiple
        // 1.5 give (int)(50*2*1.5) = 150.
        if (rewardConfig.type == 3||rewardConfig.type == 1) {
            rewardConfig.videovalue = (int) (rewardConfig.value * itemConfig.isdouble*getSkinDouble(itemConfig,rid));
        }
        // Formatted with the default locale's NumberFormat, so separators follow the device
        // locale; 2*1.5 shows as "3" in English.
        rewardConfig.doubleValue= NumberFormat.getInstance().format(itemConfig.isdouble*getSkinDouble(itemConfig,rid));
        rewardConfig.rid = rid;
        rewardConfig.closeable = itemConfig.hasClose == 1;
        rewardConfig.sourceId = sourceId;
        rewardConfig.index=index;
        if (rewardConfig.value == 0 || rewardConfig.type == -1) {
            if (rewardConfig.sourceId != 5) {
                UnityNative.OnEvent("GETREWARD_ERROR_VORT:" + rewardConfig.value + ":" + rewardConfig.type);
            }
            return null;
        }
        rewardConfigMap.put(rewardConfig.configId, rewardConfig);
        return rewardConfig;
    }

    /**
     * Once today's gain reaches a nonzero cap, the source's excess amount is paid instead of a
     * roll; the global cap only applies when excess is nonzero. Otherwise baseBeans is either a
     * fixed number or "from,to".
     */
    private int getRewardValue(RedPacketItem redPacketConfig) {
        if (config.data.totalLimit != 0 && redPacketConfig.excess != 0) {
            if (GameDataService.getTodayGain() >= config.data.totalLimit) {
                return redPacketConfig.excess;
            }
        }
        // This per-source cap returns excess even when excess is 0, and getRewardConfig then
        // rejects that 0.
        if (redPacketConfig.redBeanLimit != 0) {
            if (GameDataService.getTodayGain(redPacketConfig.id) >= redPacketConfig.redBeanLimit) {
                return redPacketConfig.excess;
            }
        }
        if (!TextUtils.isEmpty(redPacketConfig.baseBeans)) {
            String[] ranges = redPacketConfig.baseBeans.split(",");
            if (ranges.length == 1)
                return Utils.getIntValue(ranges[0]);
            else if (ranges.length > 1) {
                int from = Utils.getIntValue(ranges[0]);
                int to = Utils.getIntValue(ranges[1]);
                if (from >= to) {
                    return from;
                } else
                    return from + new Random().nextInt(to - from);
            }
        }
        return 0;
    }

    /**
     * Linear search over the config list; the first item with a matching id wins.
     */
    public RedPacketItem getRedPacketItemById(int sourceId) {
        for (RedPacketItem itemConfig : config.data.baseTvConfig) {
            if (itemConfig.id == sourceId)
                return itemConfig;
        }
        return null;
    }

    /**
     * Drops every pending source-5 offer and all in-flight markers, so caps for source 5 start
     * from zero on a new game. Keys are gathered first because removing while iterating the entry
     * set would throw.
     */
    public void onGameCreate() {
        Set<String> needRemove = new HashSet<>();
        for (Map.Entry<String, RedPacketRewardConfig> entry : rewardConfigMap.entrySet()) {
            if (entry.getValue().sourceId == 5)
                needRemove.add(entry.getKey());
        }
        for (String key : needRemove) {
            rewardConfigMap.remove(key);
        }
        rewardDoingSet.clear();
    }

    /**
     * Empty callback base whose hasReward flag lets a subclass grant at most once across several
     * ad events.
     */
    private class RewardFullVideoCallback implements XSAdSdk.VideoRewardCallback {


        public boolean hasReward;

        @Override
        public void onAdPlay() {

        }

        @Override
        public void onAdOver() {

        }

        @Override
        public void onAdError() {

        }

        @Override
        public void onAdCD() {

        }

        @Override
        public void onAdOver(String type) {

        }
    }

    /**
     * Picks a type at random from the item's types. For source 5 it also enforces the float switch
     * and the redPackets caps, where -1 means no offer.
     */
    private int getRewardType(RedPacketItem redPacketConfig) {
        int rs = Utils.randomArrayIndex(redPacketConfig.types);
        if (rs == -1) {
            return rs;
        }
        if (redPacketConfig.id == 5) {
            if(!ServiceManager.getService(InitConfigService.class).isFloatOpen()){
                return  -1;
            }
            int totalCount = 0;
            int videoCount = 0;
            // Counts pending source-5 offers, and those of type 1 among them, for the cap check
            // below.
            for (Map.Entry<String, RedPacketRewardConfig> entry : rewardConfigMap.entrySet()) {
                if (entry.getValue().sourceId == 5) {
                    if (entry.getValue().type == 1) {
                        videoCount++;
                    }
                    totalCount++;
                }
            }
            // redPackets holds "max pending count,max pending type-1 count"
            if (!TextUtils.isEmpty(redPacketConfig.redPackets)) {
                String[] params = redPacketConfig.redPackets.split(",");
                if (params.length != 2)
                    rs = -1;
                else {
                    // Example with "3,1": two pending offers with one of type 1 still allow a new
                    // offer, but a rolled type 1 becomes type 2. A third pending offer makes the
                    // result -1.
                    if (totalCount < Utils.getIntValue(params[0])) {
                        if (videoCount >= Utils.getIntValue(params[1])) {
                            if (rs == 1)
                                rs = 2;
                        }
                    } else {
                        rs = -1;
                    }
                }
            } else
                rs = -1;
        }
        return rs;
    }

    public void onNextLevel() {

    }


    public long getAirFloatRewardCD() {
        return getCDRewardCD(5);
    }
    public long getAirDropCDTime() {
        return getCDRewardCD(4);
    }
    public long getCDRewardCD() {
        return getCDRewardCD(6);
    }

    /**
     * Integer.MAX_VALUE stands in for an unavailable cooldown, whether config is missing, the
     * source is unknown or its cd is 0.
     */
    private long getCDRewardCD(int sourceId) {
        if (!isConfigDataReady())
            return Integer.MAX_VALUE;
        RedPacketItem item = getRedPacketItemById(sourceId);
        if (item == null || item.cd == 0) {
            UnityNative.OnEvent("GETCD_ERROR_SOURCE:" + sourceId);
            return Integer.MAX_VALUE;
        }
        return item.cd;
    }


    public void reportUserLevel(int level) {
        reportLevel(level);
    }

    /**
     * Sends the level with starts fixed at 0; every response is ignored.
     */
    private void reportLevel(int level) {
        Map<String, Object> params = new HashMap<>();
        params.put("gateNumber", level);
        params.put("starts", 0);
        postRequest("gate/num", params, new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String action, BaseRespBean origin, String response) {

            }

            @Override
            public void onPostRequestFail(String action, int errorCode, String errorMsg) {

            }

            @Override
            public void onPostRequestServerError(String action, String errorMsg, String response) {

            }
        });
    }

    /**
     * Source 1 is gated by its scene rule and may return null even with valid config. Other
     * sources are built directly with rid as the skin index.
     */
    public RedPacketRewardConfig getRedPacketRewardConfig(int sourceId, int rid) {
        if (!isConfigDataReady())
            return null;
        if (sourceId == 1) {
            return getRandomRewardConfig(sourceId);
        }
        return this.getRewardConfig(sourceId, rid);
    }

    private RedPacketRewardConfig getRandomRewardConfig(int sourceId) {
        RedPacketItem item = getRedPacketItemById(sourceId);
        if (item == null) {
            return null;
        }
        // Scene 1 counts calls per source and fires on the sceneParmas-th call. With sceneParmas 3
        // the counter goes 1, 2, then a config is returned and the counter resets to 0. Scene 2
        // fires with sceneParmas percent chance.
        if (item.scene == 1) {
            int levelCount = GameDataService.getRandomCount(sourceId);
            levelCount++;
            if (levelCount >= item.sceneParmas) {
                GameDataService.setRandomCount(sourceId, 0);
                return getRewardConfig(sourceId);
            }
            GameDataService.setRandomCount(sourceId, levelCount);
        } else if (item.scene == 2) {
            int random = new Random().nextInt(100);
            if (random < item.sceneParmas)
                return getRewardConfig(sourceId);
        }
        return null;
    }


    /**
     * REWARD_START is reported before the duplicate check, so a repeated claim is still logged
     * even though it returns early.
     */
    public void getRedPacketReward(String configId, boolean playvideo) {
        if (!isConfigDataReady())
            return;

        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            sendGetRewardCallback(-1, "未找到对应的红包配置", configId);
            return;
        }
        onRewardEvent(rewardConfig, "REWARD_START", playvideo);
        if (rewardDoingSet.contains(configId))
            return;
        // The marker is cleared by sendGetRewardCallback on success or any failure, and by onAdCD,
        // so a cooled-down or failed claim can be retried.
        rewardDoingSet.add(configId);
        if (playvideo) {
            AdData adData = new AdData();
            adData.setId(rewardConfig.sourceId + "");
            adData.setSource(rewardConfig.sourceId + "");
            adData.setType(AdVideoHelper.REWARD_VIDEO);
            XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
                @Override
                public void onAdPlay() {

                }

                @Override
                public void onAdOver() {
                    int reward = rewardConfig.value;
                    // Only types 1 and 3 pay videovalue; other types pay the base value even after
                    // watching.
                    if ((rewardConfig.type == 3||rewardConfig.type == 1) && playvideo) {
                        reward = rewardConfig.videovalue;
                    }
                    reward(rewardConfig, true, reward);
                }

                @Override
                public void onAdError() {
                    // The offer stays in rewardConfigMap, so the same configId can be claimed
                    // again.
                    sendGetRewardCallback(-2, "视频播放失败，请重试领取", configId);
                }

                @Override
                public void onAdCD() {
                    rewardDoingSet.remove(configId);
                }


                @Override
                public void onAdOver(String type) {

                }


            });
        } else {
            // The close-video check updates a per-source counter as a side effect, so each
            // unwatched claim counts toward the next forced full-screen video.
            if (isRedPackClosePlayFullVideo(rewardConfig.sourceId)) {
                playCloseFullVideo(rewardConfig.sourceId, new RewardFullVideoCallback() {
                    @Override
                    public void onAdOver() {
                        // The same ad may report both over and error; the flag keeps the base
                        // reward to a single grant.
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }

                    @Override
                    public void onAdError() {
                        if (!hasReward) {
                            reward(rewardConfig, false, rewardConfig.value);
                            hasReward = true;
                        }
                    }

                    @Override
                    public void onAdCD() {
                        // A cooldown also grants the base reward, so the claim is never lost when
                        // no video can be shown.
                        onAdError();
                    }
                });
            } else {
                reward(rewardConfig, false, rewardConfig.value);
            }
        }
    }

    /**
     * Always rolls and records the reward against source 7, whatever ids are passed in.
     */
    public int getCellReward(int sourceId, int rid) {
        if (!isConfigDataReady())
            return 0;
        RedPacketItem redPacketConfig = getRedPacketItemById(7);
        if (redPacketConfig == null) {
            UnityNative.OnEvent("GETREWARD_ERROR_SOURCENOTFOUND:" + 7);
            return 0;
        }
        int rewardValue = getRewardValue(redPacketConfig);
        ServiceManager.getService(GameDataService.class).onReward(7, rewardValue);
        return rewardValue;
    }

    public String getSkinDouble(int rid){
        RedPacketItem itemConfig = getRedPacketItemById(5);
        return NumberFormat.getInstance().format(getSkinDouble(itemConfig,rid));
    }

    /**
     * Falls back to 1 when the item, its multiple array or the rid index is missing. Otherwise the
     * value is rounded to two decimals: 1.256 gives round(125.6)=126, so 1.26.
     */
    public float getSkinDouble(RedPacketItem itemConfig,int rid){
        if(itemConfig!=null&&itemConfig.multiple!=null&&rid>=0&&rid<itemConfig.multiple.length){
            return Math.round(itemConfig.multiple[rid]*100)/100f;
        }
        return 1;
    }

    /**
     * Mode 1 forces a video on every fullScreenparams-th call and resets the counter; mode 2 uses
     * fullScreenparams as a percent chance. Any other mode never shows one.
     */
    private boolean isRedPackClosePlayFullVideo(int sourceId) {
        RedPacketItem itemConfig = getRedPacketItemById(sourceId);
        if (itemConfig == null) {
            return false;
        }

        if (itemConfig.fullScreen == 1) {
            int count = GameDataService.getRedPacketCloseCount(itemConfig.id);
            count++;
            if (count >= itemConfig.fullScreenparams) {
                GameDataService.clearRedPacketCloseCount(itemConfig.id);
                return true;
            } else {
                GameDataService.setRedPacketCloseCount(itemConfig.id, count);
            }
        } else if (itemConfig.fullScreen == 2) {
            int random = new Random().nextInt(100);
            if (itemConfig.fullScreenparams > random) {
                return true;
            }
        }
        return false;
    }

    public void onRedPacketClosed(String configId) {
        if (!isConfigDataReady())
            return;
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null) {
            return;
        }
        // Closed source-5 offers stay registered, so they can still be claimed and keep counting
        // toward the float caps.
        if (rewardConfig.sourceId != 5) {
            rewardConfigMap.remove(configId);
        }
        if (isRedPackClosePlayFullVideo(rewardConfig.sourceId)) {
            // A null callback means the close video grants nothing.
            playCloseFullVideo(rewardConfig.sourceId, null);
        }

    }

    public void onRedPacketOpen(String configId) {
        if (!isConfigDataReady())
            return;
        RedPacketRewardConfig rewardConfig = rewardConfigMap.get(configId);
        if (rewardConfig == null)
            return;
        // Only type 2 offers may trigger an interstitial, with getRandomBefore as the percent
        // chance.
        if (rewardConfig.type == 2) {
            if (new Random().nextInt(100) < ServiceManager.getService(InitConfigService.class).getRandomBefore()) {
                showIntersitialDelay(rewardConfig.sourceId);
            }
        }
    }

    public void showIntersitialDelay(final int sourceId) {
        // The 500 ms delay is posted on the main handler; the ad callbacks are all no-ops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdData ad = new AdData();
                ad.setId(sourceId + "");
                ad.setSource(sourceId + "");
                ad.setType(AdVideoHelper.INTERSTITIAL);
                XSAdSdk.showAd(ad, new XSAdSdk.VideoRewardCallback() {
                    @Override
                    public void onAdPlay() {

                    }

                    @Override
                    public void onAdOver() {

                    }

                    @Override
                    public void onAdError() {

                    }

                    @Override
                    public void onAdCD() {

                    }

                    @Override
                    public void onAdOver(String type) {

                    }
                });
            }
        },500);
    }

    /**
     * Wraps the optional callback and forwards play, over, error and cooldown to it when present.
     * On play it also sends a FullAD event naming the source.
     */
    private void playCloseFullVideo(final int sourceId, final XSAdSdk.VideoRewardCallback callback) {
        AdData ad = new AdData();
        ad.setId(sourceId + "");
        ad.setSource(sourceId + "");
        ad.setType(AdVideoHelper.FULL_VIDEO);
        XSAdSdk.showAd(ad, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {
                if (callback != null) {
                    callback.onAdPlay();
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("source", sourceId + "");
                    UnityNative.OnEventString("FullAD", json.toString());
                } catch (Exception ex) {

                }
            }

            @Override
            public void onAdOver() {
                if (callback != null) {
                    callback.onAdOver();
                }
            }

            @Override
            public void onAdError() {
                if (callback != null) {
                    callback.onAdError();
                }
            }

            @Override
            public void onAdCD() {
                if (callback != null) {
                    callback.onAdCD();
                }
            }


            @Override
            public void onAdOver(String type) {

            }
        });
    }

    private void reward(RedPacketRewardConfig rewardConfig, boolean isDouble, int value) {

        try {
            int serverTaskId = Constant.getServerTaskId(rewardConfig.sourceId, isDouble);
            Map<String, Object> params = new HashMap<>();
            // The server receives the new running total, the current amount plus this reward, not
            // the reward alone.
            params.put("amount", (ServiceManager.getService(GameDataService.class).getAmount() + value) + "");
            params.put("type", serverTaskId);
            // The double flag is sent only for types that have a video value, matching
            // getRewardConfig.
            if (rewardConfig.type == 3||rewardConfig.type == 1) {
                params.put("double", isDouble);
            }
            postRequest("red/beans", params, new RequestHandler<BaseRespBean>() {
                @Override
                public void onPostRequestSuccess(String action, BaseRespBean origin, String response) {
                    // The offer is removed only on server success; on failure it stays and the
                    // in-flight marker is cleared, so the claim can be repeated.
                    rewardConfigMap.remove(rewardConfig.configId);
                   int rand=new Random().nextInt(100);
                    ServiceManager.getService(GameDataService.class).onReward(rewardConfig.sourceId, value);
                    sendGetRewardCallback(0, "领取成功", rewardConfig.configId);
                    onRewardEvent(rewardConfig, "REWARD_OVER", isDouble);
                    // The popup appears only after a video-doubled claim, with getRandomRewardPage
                    // as the percent chance.
                    if(isDouble&&rand< ServiceManager.getService(InitConfigService.class).getRandomRewardPage()){
                        RewardPopup.showRewardPopup(rewardConfig,value);
                    }

                }

                @Override
                public void onPostRequestFail(String action, int errorCode, String errorMsg) {
                    sendGetRewardCallback(errorCode, errorMsg, rewardConfig.configId);
                }

                @Override
                public void onPostRequestServerError(String action, String errorMsg, String response) {
                    sendGetRewardCallback(-1, response, rewardConfig.configId);
                }
            });
        } catch (Exception ex) {
            XSSDKDebug.onError("ERROR_RedPacketService_reward", ex);
        }
    }

    /**
     * Code 0 means success and any other code is also sent as a REWARD_ERROR event. The in-flight
     * marker is cleared first, before JSON building can throw, and exceptions are swallowed.
     */
    private void sendGetRewardCallback(int code, String msg, String configId) {
        try {
            rewardDoingSet.remove(configId);
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("msg", msg);
            obj.put("configId", configId);
            BridgeHelper.getBridge().XSSdkCallback("redpacket_got", obj.toString());
            if (code != 0) {
                UnityNative.OnEvent("REWARD_ERROR:" + configId + ":" + msg);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Every public entry point checks this first; each failed check reports a config error again.
     */
    private boolean isConfigDataReady() {
        if (config == null || config.data == null || config.data.baseTvConfig == null) {
            reportConfigError();
            return false;
        }
        return true;
    }

    /**
     * Values are sent as strings; a playvideo flag becomes "1" or "0".
     */
    private void onRewardEvent(RedPacketRewardConfig rewardConfig, String eventCode, boolean playvideo) {
        try {
            JSONObject json = new JSONObject();
            json.put("cfgId", rewardConfig.configId + "");
            json.put("source", rewardConfig.sourceId + "");
            json.put("video", (playvideo ? 1 : 0) + "");
            UnityNative.OnEventString(eventCode, json.toString());

        } catch (Exception ex) {

        }
    }

    @Override
    protected String getRequestAction() {
        // Server action used to download this service's red-packet config.
        return "base/tv/config/v3";
    }
}
