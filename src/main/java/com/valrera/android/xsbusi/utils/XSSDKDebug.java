/*
 * Writes SDK errors to the Android error log under one tag, with an exception's stack trace when
 * one is given.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

public class XSSDKDebug {
    private static final String TAG = "XSSDK";

    public static void onError(String msg) {
        Log.e(TAG, msg);
    }

    public static void onError(String msg, Exception ex) {
        Log.e(TAG, msg, ex);
    }
}
