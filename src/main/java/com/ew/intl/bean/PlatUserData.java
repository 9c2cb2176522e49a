package com.ew.intl.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A platform account the server logged in or registered: its account name and token. It travels
 * between screens as an intent extra. Callers read the account name as account, user id, uid or
 * username, and the token as token or access token; each is the one value.
 */
public class PlatUserData implements Serializable {

    private String username;
    private String token;

    /**
     * A null answer gives null.
     */
    public static PlatUserData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PlatUserData data = new PlatUserData();
        data.setUsername(json.optString("username"));
        data.setToken(json.optString("token"));
        return data;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAccount() {
        return username;
    }

    public String getUserId() {
        return username;
    }

    public String getUid() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PlatUserData{username='" + username + '\'' + '}';
    }
}
