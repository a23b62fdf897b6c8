package com.valrera.android.xsbusi.utils;

import java.util.Random;

public class Utils {
    private static final Random random = new Random();

    /**
     * 0 when the text is not a number.
     */
    public static int getIntValue(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * An index drawn with the chance of its weight; -1 when no weight is positive.
     */
    public static int randomArrayIndex(int[] weights) {
        int total = 0;
        if (weights != null) {
            for (int weight : weights) {
                total += Math.max(weight, 0);
            }
        }
        if (total == 0) {
            return -1;
        }
        int draw = random.nextInt(total);
        for (int i = 0; ; i++) {
            draw -= Math.max(weights[i], 0);
            if (draw < 0) {
                return i;
            }
        }
    }
}
