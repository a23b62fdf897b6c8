package com.valrera.android.xsbusi.module;

public class RedPacketItem {
    public int id;
    public int excess;
    public int redBeanLimit;
    public int hasClose;
    public int cd;
    public int scene;
    public int sceneParmas;
    public int fullScreen;
    public int fullScreenparams;
    /**
     * "from,to"
     */
    public String baseBeans;
    /**
     * "max pending,max pending video"
     */
    public String redPackets;
    /**
     * The weight of each reward type, by index.
     */
    public int[] types;
    public float isdouble;
    public float[] multiple;
}
