/*
 * The account that ChannelLoginListener delivers through onSuccess and onSwitchAccountSuccess. It
 * holds plain fields filled by setters: identity strings, a token, a timestamp, an age and yes/no
 * flags for bound third-party accounts. Nothing is validated or derived. Strings stay null,
 * numbers 0 and flags false until their setters run, so an unset flag reads the same as "not
 * bound".
 */
package com.lorneren.channel.open;

/**
 * The account the channel logged in, with its bound third-party accounts.
 */
public class ChannelUserInfo {
    /**
     * The channel's id for this account; null until set.
     */
    private String openId;
    private String username;
    private String nickname;
    /**
     * Kept here but left out of toString, so logging a user does not print it.
     */
    private String token;
    /**
     * Free text carried through unchanged.
     */
    private String extra;
    /**
     * A long with no unit fixed by this class; it stays 0 until set.
     */
    private long timestamp;
    /**
     * Zero until set, so an age of 0 cannot be told apart from one that was never filled.
     */
    private int age;
    /**
     * Two separate flags; this class does not tie newUser to firstOpen, and either can be true
     * without the other.
     */
    private boolean newUser;
    private boolean firstOpen;
    /**
     * The bound-account flags follow one pattern: each is false by default and changed only by its
     * own setter.
     */
    private boolean boundGoogle;
    private boolean boundFacebook;
    private boolean boundTwitter;
    private boolean boundLine;
    private boolean boundApple;
    private boolean boundNaver;
    private boolean boundOneStore;
    /**
     * Stored like the other bound flags, with no link between it and them.
     */
    private boolean boundPlatAccount;

    /**
     * Returns the value as set, with no copy or check.
     */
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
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

    public boolean isBoundOneStore() {
        return boundOneStore;
    }

    public void setBoundOneStore(boolean boundOneStore) {
        this.boundOneStore = boundOneStore;
    }

    public boolean isBoundPlatAccount() {
        return boundPlatAccount;
    }

    public void setBoundPlatAccount(boolean boundPlatAccount) {
        this.boundPlatAccount = boundPlatAccount;
    }

    /**
     * Prints every field except token, including each bound flag.
     */
    @Override
    public String toString() {
        return "ChannelUserInfo{" +
                "openId='" + openId + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", extra='" + extra + '\'' +
                ", timestamp=" + timestamp +
                ", age=" + age +
                ", newUser=" + newUser +
                ", firstOpen=" + firstOpen +
                ", boundGoogle=" + boundGoogle +
                ", boundFacebook=" + boundFacebook +
                ", boundTwitter=" + boundTwitter +
                ", boundLine=" + boundLine +
                ", boundApple=" + boundApple +
                ", boundNaver=" + boundNaver +
                ", boundOneStore=" + boundOneStore +
                ", boundPlatAccount=" + boundPlatAccount +
                '}';
    }
}
