/*
 * The host side of the SDK: it takes the game activity and string callbacks.
 */
package com.valrera.android.xsbusi.bridge;

import android.app.Activity;

public interface CallbackApi {
    void setMainGameActivity(Activity mainGameActivity);

    void XSSdkCallback(String type, String value);
}
