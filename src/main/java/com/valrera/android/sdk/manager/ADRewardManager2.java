/*
 * Reuses every hook of ADRewardManager with its own singleton and ad object, which is built for
 * the second reward unit that getUnitId returns.
 */
package com.valrera.android.sdk.manager;

/**
 * The second reward video placement, run like the first.
 */
public class ADRewardManager2 extends ADRewardManager {
    private static ADRewardManager2 instance;

    public static synchronized ADRewardManager2 getInstance() {
        if (instance == null) {
            instance = new ADRewardManager2();
        }
        return instance;
    }

    @Override
    protected String getUnitId() {
        return AdID.getAdID(AdID.REWARD_VIDEO_2);
    }
}
