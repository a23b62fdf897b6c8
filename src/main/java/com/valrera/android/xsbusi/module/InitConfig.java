/*
 * The reply of the init/config request: two switches and three percentage fields.
 */
package com.valrera.android.xsbusi.module;

public class InitConfig extends BaseRespBean {
    public boolean biddingOpen;
    public boolean floatOpen;
    /**
     * Percentages.
     */
    public int randomRewardPage;
    public int randomAfter;
    public int randomBefore;
}
