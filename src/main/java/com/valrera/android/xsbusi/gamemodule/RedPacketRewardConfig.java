/*
 * Holds one red-packet reward's settings; each instance gets a random UUID string as its configId
 * when created.
 */
package com.valrera.android.xsbusi.gamemodule;

import java.util.UUID;

public class RedPacketRewardConfig {
    public String configId;
    public String doubleValue;
    public int rid;
    public int videovalue;
    public int value;
    public int index;
    public int sourceId;
    public int type;
    public boolean closeable;
    public RedPacketRewardConfig(){
        configId = UUID.randomUUID().toString();
    }
}
