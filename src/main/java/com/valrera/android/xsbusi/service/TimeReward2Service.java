/*
 * Computes a day-based status for a time-limited reward by comparing the activation time and
 * current time from TimeService by calendar day. The outcome depends on the shared config's signUp
 * flag, which signUp2Active sets before calling restoreConfig.
 */
package com.valrera.android.xsbusi.service;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.module.TimeRewardActive;

import java.util.Calendar;

public class TimeReward2Service extends BaseService<TimeRewardActive> {

    public TimeReward2Service() {
        // A fresh default is used when config is still null, so signUp reads as false.
        if (config == null) {
            config = new TimeRewardActive();
        }
    }

    @Override
    public void checkConfigUpdate() {

    }

    public int get2ActiveStatus() {
        long activeTime = ServiceManager.getService(TimeService.class).getActiveTime();
        long curTime = ServiceManager.getService(TimeService.class).getCurrentTime();

        // Cutting both times to local midnight makes the comparison depend only on calendar dates.
        Calendar activeCalender = Calendar.getInstance();
        activeCalender.setTimeInMillis(activeTime);
        activeCalender.set(Calendar.HOUR_OF_DAY, 0);
        activeCalender.set(Calendar.MINUTE, 0);
        activeCalender.set(Calendar.SECOND, 0);
        activeCalender.set(Calendar.MILLISECOND, 0);

        Calendar curCalender = Calendar.getInstance();
        curCalender.setTimeInMillis(curTime);
        curCalender.set(Calendar.HOUR_OF_DAY, 0);
        curCalender.set(Calendar.MINUTE, 0);
        curCalender.set(Calendar.SECOND, 0);
        curCalender.set(Calendar.MILLISECOND, 0);

        // 1: active today and signed up, 2: active today and not signed up,
        // 3: day after activation and signed up, 0: otherwise
        if (activeCalender.getTimeInMillis() == curCalender.getTimeInMillis()) {
            if (config.signUp) {
                return 1;
            } else {
                return 2;
            }
        } else {
            // Activated on day D at 23:00 and checked on D+1 at 01:00: both truncate one day
            // apart, so this match returns 3 when signed up.
            activeCalender.add(Calendar.DATE, 1);
            if (activeCalender.getTimeInMillis() == curCalender.getTimeInMillis()) {
                if (config.signUp) {
                    return 3;
                }
            }

            // Also reached the day after activation without sign-up, before activation, or two or
            // more days later.
            return 0;
        }
    }

    public int signUp2Active() {
        config.signUp = true;
        restoreConfig();
        return 0;
    }
}
