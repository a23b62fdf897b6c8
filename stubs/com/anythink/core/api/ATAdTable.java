// Stand-in for the ad SDK (an ad service, not rebuilt): in place of the ad network, this table
// says how each unit id's load ends. The example and the tests fill it.
package com.anythink.core.api;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class ATAdTable {
    /** Unit id to the eCPM of the ad that fills it. */
    public static final Map<String, Double> ECPM = new HashMap<>();
    /** Unit id to the error code of its failed load; a unit in neither map gets no fill. */
    public static final Map<String, String> ERROR = new HashMap<>();
    public static final String NO_FILL = "4001";

    public interface Result {
        void onResult(ATAdInfo adInfo, AdError error);
    }

    /** Ends the load on the main looper: the filled ad, or else the error. */
    public static void load(String unitId, Result result) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Double ecpm = ECPM.get(unitId);
            if (ecpm != null) {
                result.onResult(new ATAdInfo("source_" + unitId, ecpm), null);
            } else {
                result.onResult(null, new AdError(ERROR.getOrDefault(unitId, NO_FILL)));
            }
        });
    }
}
