package com.ew.intl.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * What the SDK holds for the running game: the ids and key the game gave at init, the server's
 * switch and page settings, the login choices, and the logged-in account (empty while nobody is
 * logged in).
 */
public class GlobalData implements Serializable {

    private String appId;
    /** The key the game gave as sign key; requests are signed with it as client key. */
    private String signKey;
    private String packetId;
    private boolean debug;
    private boolean testFlag;
    private String deviceId;
    private String bizCenter;
    private String gameAreaId;
    private String cpAreaId;
    private PrivacyData privacyData;
    private ThirdLoginConfig thirdLoginConfig;
    /** The server's switch for the SDK's services; on unless the server turns it off. */
    private boolean enabled = true;
    private Config config = new Config();
    private WebConfig webConfig = new WebConfig();
    private UserData userData = new UserData();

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
     * The sign key, as the client key requests are signed with.
     */
    public String getClientKey() {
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

    public void setTestFlag(boolean testFlag) {
        this.testFlag = testFlag;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public ThirdLoginConfig getThirdLoginConfig() {
        return thirdLoginConfig;
    }

    public void setThirdLoginConfig(ThirdLoginConfig thirdLoginConfig) {
        this.thirdLoginConfig = thirdLoginConfig;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config == null ? new Config() : config;
    }

    public WebConfig getWebConfig() {
        return webConfig;
    }

    public void setWebConfig(WebConfig webConfig) {
        this.webConfig = webConfig == null ? new WebConfig() : webConfig;
    }

    public UserData getUserData() {
        return userData;
    }

    /**
     * The logged-in account; the same one getUserData gives.
     */
    public UserData getUserInfo() {
        return userData;
    }

    /**
     * A null account (logout) leaves an empty one.
     */
    public void setUserData(UserData userData) {
        this.userData = userData == null ? new UserData() : userData;
    }

    @Override
    public String toString() {
        return "GlobalData{appId='" + appId + '\'' + ", packetId='" + packetId + '\'' + ", debug=" + debug
                + ", enabled=" + enabled + ", gameAreaId='" + gameAreaId + '\'' + ", bizCenter='" + bizCenter
                + '\'' + ", user=" + userData + '}';
    }

    /**
     * The community pages the server sets: LINE, Naver and Twitter.
     */
    public static class Config implements Serializable {

        private String lineUrl = "";
        private String naverUrl = "";
        private String twitterUrl = "";

        /**
         * A null answer gives null.
         */
        public static Config parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            Config config = new Config();
            config.setLineUrl(json.optString("lineurl"));
            config.setNaverUrl(json.optString("naverurl"));
            config.setTwitterUrl(json.optString("twitterurl"));
            return config;
        }

        public String getLineUrl() {
            return lineUrl;
        }

        public void setLineUrl(String lineUrl) {
            this.lineUrl = lineUrl;
        }

        public String getNaverUrl() {
            return naverUrl;
        }

        public void setNaverUrl(String naverUrl) {
            this.naverUrl = naverUrl;
        }

        public String getTwitterUrl() {
            return twitterUrl;
        }

        public void setTwitterUrl(String twitterUrl) {
            this.twitterUrl = twitterUrl;
        }
    }

    /**
     * The web user center: its page and the key its user info is signed with.
     */
    public static class WebConfig implements Serializable {

        private String url = "";
        private String signKey = "";

        /**
         * A null answer gives null.
         */
        public static WebConfig parse(JSONObject json) {
            if (json == null) {
                return null;
            }
            WebConfig config = new WebConfig();
            config.setUrl(json.optString("url"));
            config.setSignKey(json.optString("signkey"));
            return config;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSignKey() {
            return signKey;
        }

        public void setSignKey(String signKey) {
            this.signKey = signKey;
        }
    }
}
