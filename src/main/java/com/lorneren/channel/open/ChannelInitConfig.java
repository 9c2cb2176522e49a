/*
 * A plain holder of the settings IChannel.doInit receives for starting the channel. Every field is
 * a String except debug, and none is checked or given a default, so each getter returns null (or
 * false for debug) until its setter runs. The caller fills it with setters and passes it to
 * doInit.
 */
package com.lorneren.channel.open;

/**
 * What the channel needs for its init: the keys from the SDK's init answer, the packet, debug flag, areas, business center and privacy config.
 */
public class ChannelInitConfig {
    private String appId;
    /**
     * Kept with the other keys, but toString leaves it out, so logging the config does not print
     * this value.
     */
    private String appKey;
    private String merId;
    private String packetId;
    /**
     * Free text passed through unchanged; this class does not parse it.
     */
    private String extra;
    /**
     * False unless setDebug(true) is called, so a config built without it runs the channel in
     * non-debug mode.
     */
    private boolean debug;
    private String gameAreaId;
    private String cpAreaId;
    private String bizCenter;
    /**
     * Held as one String; any structure inside it is read only by the channel.
     */
    private String privacyConfig;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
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

    public String getBizCenter() {
        return bizCenter;
    }

    public void setBizCenter(String bizCenter) {
        this.bizCenter = bizCenter;
    }

    public String getPrivacyConfig() {
        return privacyConfig;
    }

    public void setPrivacyConfig(String privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    @Override
    public String toString() {
        // Lists every field except appKey, as name='value' pairs; a field never set prints as
        // 'null'.
        return "ChannelInitConfig{" +
                "appId='" + appId + '\'' +
                ", merId='" + merId + '\'' +
                ", packetId='" + packetId + '\'' +
                ", extra='" + extra + '\'' +
                ", debug=" + debug +
                ", gameAreaId='" + gameAreaId + '\'' +
                ", cpAreaId='" + cpAreaId + '\'' +
                ", bizCenter='" + bizCenter + '\'' +
                ", privacyConfig='" + privacyConfig + '\'' +
                '}';
    }
}
