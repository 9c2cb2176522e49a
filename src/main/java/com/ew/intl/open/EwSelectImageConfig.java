package com.ew.intl.open;

/**
 * How a picked image is handled: JPEG quality (0-100), whether it is uploaded for a url, and
 * whether a loading dialog shows during the upload.
 */
public class EwSelectImageConfig {

    private int quality = 100;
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
        return "EwSelectImageConfig{"
                + "quality=" + quality
                + ", withUrl=" + withUrl
                + ", showLoading=" + showLoading
                + '}';
    }
}
