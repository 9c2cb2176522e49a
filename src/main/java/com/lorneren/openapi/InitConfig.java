/*
 * Collects init settings. The three required values come through the constructor; landscape,
 * channelId, packageName and gameVersion are optional and set afterwards. env starts at 1 and is
 * read through getEnv.
 */
package com.lorneren.openapi;

/**
 * The game's init settings. appId, signKey and packetId are required.
 */
public class InitConfig {
    private String appId;
    private String signKey;
    private String packetId;
    /**
     * Stays false unless setLandscape is called.
     */
    private boolean landscape;
    private String channelId;
    private String packageName;
    private String gameVersion;
    /**
     * 0 runs the SDK in debug mode; a game that sets nothing runs in release mode (1).
     */
    private int env = 1;

    /**
     * Nothing is checked here: null or empty required values are stored as they are.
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

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public int getEnv() {
        return env;
    }

    /**
     * The sign key is never printed.
     */
    @Override
    public String toString() {
        // Strings print quoted, and landscape and env print bare; a required value passed as null
        // shows as 'null'.
        return "InitConfig{" +
                "appId='" + appId + '\'' +
                ", packetId='" + packetId + '\'' +
                ", landscape=" + landscape +
                ", channelId='" + channelId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", env=" + env +
                '}';
    }
}
