/*
 * Holds the open id, name and access token of an Honor account login. Any field never set is null.
 * The getters and setters read and write each field directly, and toString prints all three.
 */
package com.ew.intl.open;

/**
 * An Honor account login result.
 */
public class RyUserData {

    private String openId;
    private String name;
    private String accessToken;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "RyUserData{"
                + "openId='" + openId + '\''
                + ", name='" + name + '\''
                + ", accessToken='" + accessToken + '\''
                + '}';
    }
}
