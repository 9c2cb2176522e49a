/*
 * Account data the game receives through LoginCallbackV2 on login and on account switch. Some
 * fields have only a getter and some only a setter, and toString prints all of them.
 */
package com.lorneren.openapi;

/**
 * A logged-in account as the game receives it.
 */
public class UserData {
    /**
     * openId, token, timestamp and sign are kept exactly as set; this class does not check the
     * sign against the other values.
     */
    private String openId;
    private String token;
    /**
     * timestamp is a long that stays 0 when never set; this class does not fix its unit.
     */
    private long timestamp;
    private String sign;
    private String areaId;
    private String username;
    /**
     * The two country codes have setters but no getters, so within this class only toString reads
     * them.
     */
    private String loginCountryCode;
    private String regCountryCode;
    /**
     * age and gender are ints that default to 0, so an unset value reads as 0.
     */
    private int age;
    /**
     * firstOpen and auth default to false until they are set.
     */
    private boolean firstOpen;
    /**
     * auth, birthday and gender have getters but no setters in this class.
     */
    private boolean auth;
    private String birthday;
    private int gender;
    /**
     * The eight bound flags have setters but no getters, and each stays false until its setter
     * runs.
     */
    private boolean boundGoogle;
    private boolean boundFacebook;
    private boolean boundTwitter;
    private boolean boundLine;
    private boolean boundApple;
    private boolean boundNaver;
    private boolean boundOneStore;
    private boolean boundPlatAccount;
    /**
     * userInfo is held by reference; toString prints it through UserInfo.toString, or as null when
     * it is unset.
     */
    private UserInfo userInfo;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setLoginCountryCode(String loginCountryCode) {
        this.loginCountryCode = loginCountryCode;
    }

    public void setRegCountryCode(String regCountryCode) {
        this.regCountryCode = regCountryCode;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isAuth() {
        return auth;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setBoundGoogle(boolean boundGoogle) {
        this.boundGoogle = boundGoogle;
    }

    public void setBoundFacebook(boolean boundFacebook) {
        this.boundFacebook = boundFacebook;
    }

    public void setBoundTwitter(boolean boundTwitter) {
        this.boundTwitter = boundTwitter;
    }

    public void setBoundLine(boolean boundLine) {
        this.boundLine = boundLine;
    }

    public void setBoundApple(boolean boundApple) {
        this.boundApple = boundApple;
    }

    public void setBoundNaver(boolean boundNaver) {
        this.boundNaver = boundNaver;
    }

    public void setBoundOneStore(boolean boundOneStore) {
        this.boundOneStore = boundOneStore;
    }

    public void setBoundPlatAccount(boolean boundPlatAccount) {
        this.boundPlatAccount = boundPlatAccount;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Every field is printed, token and sign included, and a null userInfo prints as
        // userInfo=null.
        return "UserData{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                ", timestamp=" + timestamp +
                ", sign='" + sign + '\'' +
                ", areaId='" + areaId + '\'' +
                ", username='" + username + '\'' +
                ", loginCountryCode='" + loginCountryCode + '\'' +
                ", regCountryCode='" + regCountryCode + '\'' +
                ", age=" + age +
                ", firstOpen=" + firstOpen +
                ", auth=" + auth +
                ", birthday='" + birthday + '\'' +
                ", gender=" + gender +
                ", boundGoogle=" + boundGoogle +
                ", boundFacebook=" + boundFacebook +
                ", boundTwitter=" + boundTwitter +
                ", boundLine=" + boundLine +
                ", boundApple=" + boundApple +
                ", boundNaver=" + boundNaver +
                ", boundOneStore=" + boundOneStore +
                ", boundPlatAccount=" + boundPlatAccount +
                ", userInfo=" + userInfo +
                '}';
    }
}
