/*
 * Holds what init gives the game as plain mutable strings. Each field is written by a setter and
 * read by a getter, and toString prints all six for logging.
 */
package com.lorneren.openapi;

/**
 * What init tells the game.
 */
public class InitData {
    private String appId;
    private String channelId;
    private String gameUrl;
    private String areaId;
    /**
     * privacyUrl and userAgreementUrl have setters but no getters, so within this class only
     * toString reads them.
     */
    private String privacyUrl;
    private String userAgreementUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setUserAgreementUrl(String userAgreementUrl) {
        this.userAgreementUrl = userAgreementUrl;
    }

    @Override
    public String toString() {
        // An unset field prints as 'null' inside the quotes, because string concatenation turns
        // null into that text.
        return "InitData{" +
                "appId='" + appId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", gameUrl='" + gameUrl + '\'' +
                ", areaId='" + areaId + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                '}';
    }
}
