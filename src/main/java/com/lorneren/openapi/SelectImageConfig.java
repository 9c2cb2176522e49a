/*
 * A plain options bean with getters, setters and toString; every value is stored as given.
 */
package com.lorneren.openapi;

/**
 * How an image is picked: JPEG quality, whether it is uploaded for a URL, whether loading shows.
 */
public class SelectImageConfig {
    /**
     * quality is stored as given, with no range check, and stays 0 if setQuality is never called.
     */
    private int quality;
    /**
     * Both flags default to false, so a config left unset asks for no URL and no loading
     * indicator.
     */
    private boolean withUrl;
    private boolean showLoading;

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isWithUrl() {
        return withUrl;
    }

    public void setWithUrl(boolean withUrl) {
        this.withUrl = withUrl;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public String toString() {
        return "SelectImageConfig{" +
                "quality=" + quality +
                ", withUrl=" + withUrl +
                ", showLoading=" + showLoading +
                '}';
    }
}
