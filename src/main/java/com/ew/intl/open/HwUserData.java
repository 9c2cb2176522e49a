/*
 * Mutable holder for two Strings from a Huawei account login, the open id and the display name;
 * both are null until set and toString prints both.
 */
package com.ew.intl.open;

/**
 * A Huawei account login result.
 */
public class HwUserData {

    private String openId;
    private String displayName;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "HwUserData{"
                + "openId='" + openId + '\''
                + ", displayName='" + displayName + '\''
                + '}';
    }
}
