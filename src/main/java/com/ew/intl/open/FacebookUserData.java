/*
 * Mutable holder for three Strings from a Facebook login: user id, token and name, each null until
 * set. toString prints the token in full, so logging this object writes the token to the log.
 */
package com.ew.intl.open;

/**
 * A Facebook login result.
 */
public class FacebookUserData {

    private String userId;
    private String token;
    private String name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "FacebookUserData{"
                + "userId='" + userId + '\''
                + ", token='" + token + '\''
                + ", name='" + name + '\''
                + '}';
    }
}
