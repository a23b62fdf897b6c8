/*
 * Maps a placement type key to the ad unit id that the managers pass to the ad SDK when they
 * create their ad objects.
 */
package com.valrera.android.sdk.manager;

/**
 * The ad unit ids of the placements.
 */
public class AdID {
    /** The key of the second reward video placement. */
    public static final String REWARD_VIDEO_2 = "reward_video2";

    public static final String REWARD_VIDEO_ID = "xs_reward_video";
    public static final String REWARD_VIDEO_2_ID = "xs_reward_video2";
    public static final String FULL_VIDEO_ID = "xs_full_video";
    public static final String INTERSTITIAL_ID = "xs_interstitial";
    public static final String BANNER_ID = "xs_banner";
    public static final String NATIVE_ID = "xs_native";

    /**
     * Unknown keys give null, and a null key throws NullPointerException, as any string switch
     * does.
     */
    public static String getAdID(String type) {
        switch (type) {
            case AdVideoHelper.REWARD_VIDEO:
                return REWARD_VIDEO_ID;
            // The only key defined in this class; ADRewardManager2 looks up its unit with it.
            case REWARD_VIDEO_2:
                return REWARD_VIDEO_2_ID;
            case AdVideoHelper.FULL_VIDEO:
                return FULL_VIDEO_ID;
            case AdVideoHelper.INTERSTITIAL:
                return INTERSTITIAL_ID;
            case AdVideoHelper.BANNER_AD:
                return BANNER_ID;
            case AdVideoHelper.NATIVE_AD:
                return NATIVE_ID;
            default:
                return null;
        }
    }
}
