/*
 * Serializable holder for the logged-in user's data: account fields, tokens, profile fields, an
 * area id and a timestamp. Several fields have a second meaning that is read through an alias
 * getter. userId is also the open id, mobile the sign, sessionId the username, region the
 * registration country, accountId the login country, and loginType the age status. Setting one of
 * these fields changes what both of its getters return.
 */
package com.lorneren.bean;

import java.io.Serializable;

public class InnerUserData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Also returned by getOpenId.
     */
    private String userId;
    /**
     * Also returned by getUsername.
     */
    private String sessionId;
    /**
     * Also returned by getAgeStatus.
     */
    private String loginType;
    /**
     * Also returned by getLoginCountryCode.
     */
    private String accountId;
    private String token;
    private String updateTime;
    private String realName;
    private String email;
    /**
     * Also returned by getSign.
     */
    private String mobile;
    private String phone;
    private String nickname;
    private String avatarUrl;
    /**
     * Also returned by getRegCountryCode.
     */
    private String region;
    private String extra;

    /**
     * refreshToken and areaId have no alias getters; they are read only through their own
     * accessors.
     */
    private String refreshToken;
    private String areaId;

    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRealName() {
        return realName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return userId;
    }

    public String getRegion() {
        return region;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobile() {
        return mobile;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Uses Object's default text, so logs show the class name and hash code, not the field values.
     */
    public String toString() {
        return super.toString();
    }
    public String getExtra() {
        return extra;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Returns this, so the account id and region can be set in one chain, for example
     * data.setAccountId(x).setRegion(y).
     */
    public InnerUserData setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public InnerUserData setRegion(String region) {
        this.region = region;
        return this;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * Also changes what getSign returns.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The super SDK's open id, the same value as getUserId.
     */
    public String getOpenId() {
        return userId;
    }

    /**
     * The login sign, held where LoginRequest2 puts it (mobile).
     */
    public String getSign() {
        return mobile;
    }

    /**
     * The account name, held where LoginRequest2 puts it (sessionId).
     */
    public String getUsername() {
        return sessionId;
    }

    /**
     * Country of registration, held in region.
     */
    public String getRegCountryCode() {
        return region;
    }

    /**
     * Country of this login, held in accountId.
     */
    public String getLoginCountryCode() {
        return accountId;
    }

    /**
     * Age check state from the server's showMinorsVerify, held in loginType: "1" none, "2" parent
     * step, "3" verify status, "4" first age question.
     */
    public String getAgeStatus() {
        return loginType;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
