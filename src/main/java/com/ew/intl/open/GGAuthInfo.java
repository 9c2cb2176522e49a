/*
 * Mutable pair of Google tokens, an id token and an access token. Both are null until set, and
 * nothing ties the two together. toString prints both unmasked.
 */
package com.ew.intl.open;

/**
 * A Google authorization result.
 */
public class GGAuthInfo {

    private String idToken;
    private String accessToken;

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "GGAuthInfo{"
                + "idToken='" + idToken + '\''
                + ", accessToken='" + accessToken + '\''
                + '}';
    }
}
