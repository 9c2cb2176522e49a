/*
 * A plain holder for the logged-in account handed to the game: string identity and session values,
 * a numeric age and timestamp, and one boolean per linked third-party account. Every setter stores
 * its value unchecked, so unset strings are null, numbers 0 and flags false. toString prints only
 * the open id, username, age, timestamp and both first-time flags, leaving the token, sign, area,
 * extra and bound flags out of logs.
 */
package com.ew.intl.open;

/**
 * The logged-in account as the game receives it.
 */
public class UserInfo {

    private String openId;
    private String username;
    private String token;
    private String sign;
    private String areaId;
    private String extra;
    /**
     * Defaults to 0 when never set; nothing here limits its range.
     */
    private int age;
    /**
     * Stored as a long and never converted here; its unit is whatever the setter is given.
     */
    private long timestamp;
    /**
     * firstOpen and newUser are separate flags, both false until set, and toString shows both.
     */
    private boolean firstOpen;
    private boolean newUser;
    /**
     * Each bound flag says whether that provider is linked to this account; all six start false
     * and none of them appear in toString.
     */
    private boolean boundGoogle;
    private boolean boundFacebook;
    private boolean boundTwitter;
    private boolean boundLine;
    private boolean boundApple;
    private boolean boundNaver;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isBoundGoogle() {
        return boundGoogle;
    }

    public void setBoundGoogle(boolean boundGoogle) {
        this.boundGoogle = boundGoogle;
    }

    public boolean isBoundFacebook() {
        return boundFacebook;
    }

    public void setBoundFacebook(boolean boundFacebook) {
        this.boundFacebook = boundFacebook;
    }

    public boolean isBoundTwitter() {
        return boundTwitter;
    }

    public void setBoundTwitter(boolean boundTwitter) {
        this.boundTwitter = boundTwitter;
    }

    public boolean isBoundLine() {
        return boundLine;
    }

    public void setBoundLine(boolean boundLine) {
        this.boundLine = boundLine;
    }

    public boolean isBoundApple() {
        return boundApple;
    }

    public void setBoundApple(boolean boundApple) {
        this.boundApple = boundApple;
    }

    public boolean isBoundNaver() {
        return boundNaver;
    }

    public void setBoundNaver(boolean boundNaver) {
        this.boundNaver = boundNaver;
    }

    @Override
    public String toString() {
        return "UserInfo{openId='" + openId + '\'' + ", username='" + username + '\'' + ", age=" + age
                + ", timestamp=" + timestamp + ", firstOpen=" + firstOpen + ", newUser=" + newUser + '}';
    }
}
