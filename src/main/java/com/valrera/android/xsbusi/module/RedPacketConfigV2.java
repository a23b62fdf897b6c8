/*
 * A red packet reply: a total limit and a list of per-item settings, under data.
 */
package com.valrera.android.xsbusi.module;

import java.util.List;

public class RedPacketConfigV2 extends BaseRespBean {
    public Data data;

    public static class Data {
        public int totalLimit;
        public List<RedPacketItem> baseTvConfig;
    }
}
