// Stand-in for the ad SDK (an ad service, not rebuilt): why a load or a show failed.
package com.anythink.core.api;

public class AdError {
    private final String code;

    public AdError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
