package com.ew.intl.bean;

import org.json.JSONObject;

/**
 * An account the server looked up.
 */
public class UserInfoResult {

    private String openId;
    private String username;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static UserInfoResult parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        UserInfoResult data = new UserInfoResult();
        data.setOpenId(json.optString("openid"));
        data.setUsername(json.optString("username"));
        return data;
    }

    @Override
    public String toString() {
        return "UserInfoResult{"
                + "openId='" + openId + '\''
                + ", username='" + username + '\''
                + '}';
    }
}
