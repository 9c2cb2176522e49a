/*
 * Holds one Naver login's id, nickname, access token and token secret, all fixed at construction.
 * getUid, getToken and getSecret return the same values as getUserId, getAccessToken and
 * getTokenSecret.
 */
package com.ew.intl.bean;

/**
 * A Naver login result: the account's id and nickname, its access token and token secret.
 */
public class NaverUserData {

    private final String userId;
    private final String name;
    private final String accessToken;
    private final String tokenSecret;

    public NaverUserData(String userId, String name, String accessToken, String tokenSecret) {
        this.userId = userId;
        this.name = name;
        this.accessToken = accessToken;
        this.tokenSecret = tokenSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getUid() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getSecret() {
        return tokenSecret;
    }

    @Override
    public String toString() {
        // Prints only the id and the nickname, so logging this object leaves out the access token
        // and the secret.
        return "NaverUserData{userId='" + userId + '\'' + ", name='" + name + '\'' + '}';
    }
}
