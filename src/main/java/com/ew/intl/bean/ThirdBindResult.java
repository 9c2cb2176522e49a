package com.ew.intl.bean;

import org.json.JSONObject;

/**
 * Whether a third-party account is already bound, and to which account.
 */
public class ThirdBindResult {

    private boolean bound;
    private String openId;

    public boolean isBound() {
        return bound;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static ThirdBindResult parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ThirdBindResult data = new ThirdBindResult();
        data.setBound(json.optBoolean("bound") || json.optInt("bound") == 1);
        data.setOpenId(json.optString("openid"));
        return data;
    }

    @Override
    public String toString() {
        return "ThirdBindResult{"
                + "bound=" + bound
                + ", openId='" + openId + '\''
                + '}';
    }
}
