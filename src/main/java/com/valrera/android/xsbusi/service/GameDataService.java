/*
 * Keeps the player's counters in one SharedPreferences file: a lifetime amount, daily gain totals
 * overall and per source, and per-id random and close counts. The daily keys carry the current
 * date from TimeService, so on a new day their reads find nothing and return 0.
 */
package com.valrera.android.xsbusi.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The player's red packet amount, today's gains and the per-source counters.
 */
public class GameDataService {
    private static SharedPreferences preferences() {
        return XSBusi.context.getSharedPreferences("xs_game_data", Context.MODE_PRIVATE);
    }

    /**
     * Gains are kept under the day they were made, so a new day starts at 0.
     */
    private static String todayKey(String name) {
        // The date is formatted in the device's default time zone, and Locale.US keeps the digits
        // ASCII, giving keys such as gain_yyyyMMdd and gain_3_yyyyMMdd.
        long now = ServiceManager.getService(TimeService.class).getCurrentTime();
        return name + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(now));
    }

    public int getAmount() {
        return preferences().getInt("amount", 0);
    }

    /**
     * Adds value to all three counters in one edit. For example, with amount 50 and today's gain
     * 30, a value of 20 makes them 70 and 50.
     */
    public void onReward(int sourceId, int value) {
        preferences().edit()
                .putInt("amount", getAmount() + value)
                .putInt(todayKey("gain"), getTodayGain() + value)
                .putInt(todayKey("gain_" + sourceId), getTodayGain(sourceId) + value)
                .apply();
    }

    public static int getTodayGain() {
        return preferences().getInt(todayKey("gain"), 0);
    }

    public static int getTodayGain(int sourceId) {
        return preferences().getInt(todayKey("gain_" + sourceId), 0);
    }

    /**
     * Not scoped to a day: the random and close counts persist until they are set or cleared.
     */
    public static int getRandomCount(int sourceId) {
        return preferences().getInt("random_count_" + sourceId, 0);
    }

    public static void setRandomCount(int sourceId, int count) {
        preferences().edit().putInt("random_count_" + sourceId, count).apply();
    }

    public static int getRedPacketCloseCount(int id) {
        return preferences().getInt("close_count_" + id, 0);
    }

    public static void setRedPacketCloseCount(int id, int count) {
        preferences().edit().putInt("close_count_" + id, count).apply();
    }

    public static void clearRedPacketCloseCount(int id) {
        preferences().edit().remove("close_count_" + id).apply();
    }
}
