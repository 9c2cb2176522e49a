/*
 * Holds the user id, display name and access token of a LINE login. Any field never set is null.
 * toString prints all three fields, the token included, in full. Getters and setters read and
 * write each field directly.
 */
package com.ew.intl.open;

/**
 * A LINE login result.
 */
public class LineUserData {

    private String userId;
    private String displayName;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "LineUserData{"
                + "userId='" + userId + '\''
                + ", displayName='" + displayName + '\''
                + ", accessToken='" + accessToken + '\''
                + '}';
    }
}
