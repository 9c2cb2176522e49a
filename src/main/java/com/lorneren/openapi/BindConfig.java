package com.lorneren.openapi;

/**
 * Which account type to bind or log in with, and whether to show loading meanwhile.
 */
public class BindConfig {
    private int bindType;
    private boolean showLoading;

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public String toString() {
        return "BindConfig{" +
                "bindType=" + bindType +
                ", showLoading=" + showLoading +
                '}';
    }
}
