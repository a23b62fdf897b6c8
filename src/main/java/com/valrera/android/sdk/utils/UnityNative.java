package com.valrera.android.sdk.utils;

import android.util.Log;

/**
 * Analytics events of the SDK; each one is logged under one tag.
 */
public class UnityNative {
    public static final String TAG = "XSEvent";

    public static void OnEvent(String eventId) {
        Log.i(TAG, eventId);
    }

    public static void OnEventString(String eventId, String json) {
        Log.i(TAG, eventId + " " + json);
    }
}
