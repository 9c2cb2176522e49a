/*
 * Holds seven string values that are filled through setters and read after init. Each value stays
 * null until its setter runs.
 */
package com.lorneren.openapi;

/**
 * The SDK's system data the game reads after init.
 */
public class DataInfo {
    private String appId;
    private String channelId;
    private String sc;
    private String extc;
    private String biz;
    private String did;
    private String tdUrl;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public String getExtc() {
        return extc;
    }

    public void setExtc(String extc) {
        this.extc = extc;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getTdUrl() {
        return tdUrl;
    }

    public void setTdUrl(String tdUrl) {
        this.tdUrl = tdUrl;
    }

    @Override
    public String toString() {
        // Every value is quoted, so one not yet set appears as 'null' rather than as an empty
        // string.
        return "DataInfo{" +
                "appId='" + appId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", sc='" + sc + '\'' +
                ", extc='" + extc + '\'' +
                ", biz='" + biz + '\'' +
                ", did='" + did + '\'' +
                ", tdUrl='" + tdUrl + '\'' +
                '}';
    }
}
