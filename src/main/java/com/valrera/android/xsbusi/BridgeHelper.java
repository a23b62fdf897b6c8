/*
 * Returns the H5Bridge singleton as the CallbackApi used for SDK callbacks.
 */
package com.valrera.android.xsbusi;

import com.valrera.android.xsbusi.bridge.CallbackApi;
import com.valrera.android.xsbusi.bridge.js.H5Bridge;

public class BridgeHelper {
    public static CallbackApi getBridge() {
        return H5Bridge.getInstance();
    }
}
