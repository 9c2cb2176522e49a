/*
 * A mutable holder for the three strings of an Apple sign-in, filled field by field. Nothing is
 * checked or required, so any field may stay null.
 */
package com.ew.intl.open;

/**
 * An Apple sign-in result.
 */
public class AppleUserData {

    private String userId;
    private String username;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Each field is shown in quotes, so a null field prints as 'null'.
        return "AppleUserData{"
                + "userId='" + userId + '\''
                + ", username='" + username + '\''
                + ", token='" + token + '\''
                + '}';
    }
}
