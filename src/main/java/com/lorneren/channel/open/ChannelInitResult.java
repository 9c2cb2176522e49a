/*
 * The values IChannel.doInit hands to ChannelInitListener.onSuccess. Each field stays null until
 * its setter runs, and toString prints all three fields. IChannel also has getPrivacyUrl and
 * getUserAgreementUrl for reading the URLs later.
 */
package com.lorneren.channel.open;

/**
 * What the channel's init gives back: the push token and its privacy and user-agreement URLs.
 */
public class ChannelInitResult {
    /**
     * Set by the channel; null if init gave none.
     */
    private String firebaseToken;
    private String privacyUrl;
    private String userAgreementUrl;

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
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

    @Override
    public String toString() {
        return "ChannelInitResult{" +
                "firebaseToken='" + firebaseToken + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                '}';
    }
}
