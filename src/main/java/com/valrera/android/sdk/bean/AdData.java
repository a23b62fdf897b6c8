/*
 * A plain holder of an ad request's id, source and type; XSAdSdk.showAd hands it to AdVideoHelper
 * to pick the video placement.
 */
package com.valrera.android.sdk.bean;

public class AdData {
    private String id;
    private String source;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
