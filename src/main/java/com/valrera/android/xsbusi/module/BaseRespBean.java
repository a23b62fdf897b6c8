/*
 * The fields common to every game server reply; postRequest routes on code.
 */
package com.valrera.android.xsbusi.module;

public class BaseRespBean {
    /**
     * 0 is success.
     */
    public int code;
    public String msg;
}
