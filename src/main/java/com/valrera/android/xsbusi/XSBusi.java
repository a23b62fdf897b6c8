package com.valrera.android.xsbusi;

import android.content.Context;

/**
 * The game calls init before anything else of the SDK.
 */
public class XSBusi {
    public static Context context;
    private static String gameMainCls;

    public static void init(Context context, String gameMainCls) {
        XSBusi.context = context.getApplicationContext();
        XSBusi.gameMainCls = gameMainCls;
    }

    public static String getGameMainCls() {
        return gameMainCls;
    }
}
