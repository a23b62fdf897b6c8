package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;

public class TimeService {
    private static final String ACTIVE_TIME = "active_time";

    /**
     * The first start on this device, saved the first time it is asked for.
     */
    public long getActiveTime() {
        SharedPreferences preferences = XSBusi.context.getSharedPreferences("xs_time", Context.MODE_PRIVATE);
        if (!preferences.contains(ACTIVE_TIME)) {
            preferences.edit().putLong(ACTIVE_TIME, getCurrentTime()).apply();
        }
        return preferences.getLong(ACTIVE_TIME, 0);
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
