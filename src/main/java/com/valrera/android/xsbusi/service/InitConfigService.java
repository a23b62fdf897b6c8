/*
 * Exposes the init/config fields with false or 0 fallbacks. Because isExpired is not overridden, a
 * saved config stops further init/config requests.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.module.InitConfig;

/**
 * Switches and percentages from the game server; off and 0 until a config has come.
 */
public class InitConfigService extends BaseService<InitConfig> {

    public boolean isBiddingOpen() {
        // Reads whatever config holds now; a fetch replaces it on the main thread.
        return config != null && config.biddingOpen;
    }

    public boolean isFloatOpen() {
        return config != null && config.floatOpen;
    }

    public int getRandomRewardPage() {
        return config == null ? 0 : config.randomRewardPage;
    }

    public int getRandomAfter() {
        return config == null ? 0 : config.randomAfter;
    }

    public int getRandomBefore() {
        return config == null ? 0 : config.randomBefore;
    }

    /**
     * Appended to the server url by postRequest.
     */
    @Override
    protected String getRequestAction() {
        return "init/config";
    }
}
