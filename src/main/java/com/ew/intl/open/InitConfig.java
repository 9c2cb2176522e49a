/*
 * Plain holder of the game's init settings. The constructor takes the three required values. The
 * optional ones start as null, and debug as false, until their setters are called. Nothing here
 * checks the values. The object is read through its getters.
 */
package com.ew.intl.open;

import com.ew.intl.bean.PrivacyData;

/**
 * What the game gives the SDK's init: its app id, sign key and packet id, and the optional area,
 * business center, privacy texts and debug flag.
 */
public class InitConfig {

    private String appId;
    private String signKey;
    private String packetId;
    /**
     * Stays false unless setDebug(true) is called; per the Logger docs, this flag decides whether
     * debug and info lines are written.
     */
    private boolean debug;
    private String bizCenter;
    private String gameAreaId;
    private String cpAreaId;
    private PrivacyData privacyData;

    /**
     * Sets only the three required values, so bizCenter, gameAreaId, cpAreaId and privacyData are
     * null and debug is false until set.
     */
    public InitConfig(String appId, String signKey, String packetId) {
        this.appId = appId;
        this.signKey = signKey;
        this.packetId = packetId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public String getBizCenter() {
        return bizCenter;
    }

    public void setBizCenter(String bizCenter) {
        this.bizCenter = bizCenter;
    }

    public String getGameAreaId() {
        return gameAreaId;
    }

    public void setGameAreaId(String gameAreaId) {
        this.gameAreaId = gameAreaId;
    }

    public String getCpAreaId() {
        return cpAreaId;
    }

    public void setCpAreaId(String cpAreaId) {
        this.cpAreaId = cpAreaId;
    }

    public PrivacyData getPrivacyData() {
        return privacyData;
    }

    public void setPrivacyData(PrivacyData privacyData) {
        this.privacyData = privacyData;
    }

    @Override
    public String toString() {
        // Prints every field except signKey and privacyData.
        return "InitConfig{appId='" + appId + '\'' + ", packetId='" + packetId + '\'' + ", debug=" + debug
                + ", bizCenter='" + bizCenter + '\'' + ", gameAreaId='" + gameAreaId + '\''
                + ", cpAreaId='" + cpAreaId + '\'' + '}';
    }
}
