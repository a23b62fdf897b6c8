/*
 * Plain data holder for the reward's sign-up flag, false until set.
 */
package com.valrera.android.xsbusi.module;

public class TimeRewardActive extends BaseRespBean {
    public boolean signUp = false;
}
