package com.lorneren.bean;

import com.lorneren.openapi.DataInfo;

/**
 * SDK-wide data: the game's keys from init, the area, the logged-in user and the values the
 * channel hands back. DataManager keeps one instance and stores it.
 */
public class GlobalData {
    private String appId;
    private String signKey;
    private String packetId;
    private boolean debug;
    private int screenOrientation;
    private int language;
    private int apiVersion;
    private String deviceId;
    private String pToken;
    private String platformAppId;
    private String firebaseToken;
    private ServerData serverData;
    private InnerUserData userData;
    private final DataInfo dataInfo = new DataInfo();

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

    /**
     * The sign key, used to sign and encrypt requests.
     */
    public String getAppKey() {
        return signKey;
    }

    /**
     * The sign key, from which activation derives its own key.
     */
    public String getKey() {
        return signKey;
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

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPToken() {
        return pToken;
    }

    public void setPToken(String pToken) {
        this.pToken = pToken;
    }

    /**
     * The channel platform's app id, from the init answer.
     */
    public String getPlatformAppId() {
        return platformAppId;
    }

    public void setPlatformAppId(String platformAppId) {
        this.platformAppId = platformAppId;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }

    public ServerData getServerData() {
        return serverData;
    }

    /**
     * Stores the area the server list gave.
     */
    public void setServerConfig(ServerData serverData) {
        this.serverData = serverData;
    }

    /**
     * The area, or null before the server list answered.
     */
    public ServerData getAreaConfig() {
        return serverData;
    }

    /**
     * Same as getAreaConfig.
     */
    public ServerData getAreaInfo() {
        return serverData;
    }

    public InnerUserData getUserData() {
        return userData;
    }

    public void setUserData(InnerUserData userData) {
        this.userData = userData;
    }

    /**
     * The system data the game reads; never null.
     */
    public DataInfo getDataInfo() {
        return dataInfo;
    }
}
