/*
 * Carries the init answer: the app id, the auth mode, a set of on/off switches, the third-party
 * login list as raw JSON text and several page urls. parse reads each field from the JSON answer,
 * turning missing strings into empty text and missing switches into false, and the class is
 * Serializable. The login list stays unparsed here; ThirdLoginConfig.parse reads it later from
 * getThirdLoginData.
 */
package com.ew.intl.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What the server answers the SDK's init: the app's switches, its third-party login list
 * and the urls of its pages.
 */
public class InitData implements Serializable {

    private String appId;
    /**
     * Starts at -1, and parse also leaves -1 when the answer has no authmode, so a missing mode
     * and an unset object look the same.
     */
    private int authMode = -1;
    private boolean bubbleEnabled;
    /**
     * The init answer's thirdlogin value as JSON text, or an empty string when the answer has
     * none.
     */
    private String thirdLoginData;
    private String privacyUrl;
    private String userAgreementUrl;
    private String facebookUrl;
    private String officialUrl;
    private String discordUrl;
    private String naverProfileUrl;
    private boolean guestLoginEnabled;
    private boolean remoteSwitchOn;
    private boolean wpEnabled;
    private boolean exitDialogEnabled;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    public boolean isBubbleEnabled() {
        return bubbleEnabled;
    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        this.bubbleEnabled = bubbleEnabled;
    }

    public String getThirdLoginData() {
        return thirdLoginData;
    }

    public void setThirdLoginData(String thirdLoginData) {
        this.thirdLoginData = thirdLoginData;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getDiscordUrl() {
        return discordUrl;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    public String getNaverProfileUrl() {
        return naverProfileUrl;
    }

    public void setNaverProfileUrl(String naverProfileUrl) {
        this.naverProfileUrl = naverProfileUrl;
    }

    public boolean isGuestLoginEnabled() {
        return guestLoginEnabled;
    }

    public void setGuestLoginEnabled(boolean guestLoginEnabled) {
        this.guestLoginEnabled = guestLoginEnabled;
    }

    public boolean isRemoteSwitchOn() {
        return remoteSwitchOn;
    }

    public void setRemoteSwitchOn(boolean remoteSwitchOn) {
        this.remoteSwitchOn = remoteSwitchOn;
    }

    public boolean isWpEnabled() {
        return wpEnabled;
    }

    public void setWpEnabled(boolean wpEnabled) {
        this.wpEnabled = wpEnabled;
    }

    public boolean isExitDialogEnabled() {
        return exitDialogEnabled;
    }

    public void setExitDialogEnabled(boolean exitDialogEnabled) {
        this.exitDialogEnabled = exitDialogEnabled;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static InitData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        InitData data = new InitData();
        data.setAppId(json.optString("appid"));
        // An explicit default of -1, not optInt's usual 0, so a missing authmode matches the
        // field's initial value.
        data.setAuthMode(json.optInt("authmode", -1));
        // Each switch accepts a JSON true or the number 1: {"bubble":1} and {"bubble":true} both
        // turn it on, while a missing key or 0 leaves it off. The guest login, remote, wp and exit
        // dialog switches below use the same rule.
        data.setBubbleEnabled(json.optBoolean("bubble") || json.optInt("bubble") == 1);
        // Kept as text: ThirdLoginConfig.parse reads it.
        Object thirdLogin = json.opt("thirdlogin");
        // opt gives null for a missing key, which is stored as an empty string that
        // ThirdLoginConfig.parse reads as no choices; an array such as [{"type":1,"enabled":1}] is
        // kept as its JSON text.
        data.setThirdLoginData(thirdLogin == null ? "" : thirdLogin.toString());
        // Each url is read with optString, so callers get an empty string, not null, for a missing
        // url.
        data.setPrivacyUrl(json.optString("privacyurl"));
        data.setUserAgreementUrl(json.optString("useragreementurl"));
        data.setFacebookUrl(json.optString("facebookurl"));
        data.setOfficialUrl(json.optString("officialurl"));
        data.setDiscordUrl(json.optString("discordurl"));
        data.setNaverProfileUrl(json.optString("naverprofileurl"));
        data.setGuestLoginEnabled(json.optBoolean("guestlogin") || json.optInt("guestlogin") == 1);
        data.setRemoteSwitchOn(json.optBoolean("remoteswitch") || json.optInt("remoteswitch") == 1);
        data.setWpEnabled(json.optBoolean("wp") || json.optInt("wp") == 1);
        data.setExitDialogEnabled(json.optBoolean("exitdialog") || json.optInt("exitdialog") == 1);
        return data;
    }

    @Override
    public String toString() {
        return "InitData{"
                + "appId='" + appId + '\''
                + ", authMode=" + authMode
                + ", bubbleEnabled=" + bubbleEnabled
                + ", thirdLoginData='" + thirdLoginData + '\''
                + ", privacyUrl='" + privacyUrl + '\''
                + ", userAgreementUrl='" + userAgreementUrl + '\''
                + ", facebookUrl='" + facebookUrl + '\''
                + ", officialUrl='" + officialUrl + '\''
                + ", discordUrl='" + discordUrl + '\''
                + ", naverProfileUrl='" + naverProfileUrl + '\''
                + ", guestLoginEnabled=" + guestLoginEnabled
                + ", remoteSwitchOn=" + remoteSwitchOn
                + ", wpEnabled=" + wpEnabled
                + '}';
    }
}
