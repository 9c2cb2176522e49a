/* Stand-in for the Facebook SDK's AccessToken: a user's token, its user id and expiry; one is current. */
package com.facebook;

import java.util.Date;

/**
 * Holds one static current token behind synchronized accessors; isExpired is true from the expiry
 * instant itself onward.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;
    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    @Override
    public String toString() {
        return "AccessToken{userId=" + userId + ", expires=" + expires + "}";
    }
}
