/*
 * Settings that EEventSdk reads when sending: appid and biz are stamped on every event, with null
 * becoming empty, and global parameters fill in only the data keys an event lacks.
 */
package com.ew.commonlogsdk.open;

/**
 * 事件SDK初始化配置
 */
public class EEventInitConfig {

    /** 应用id */
    private String appid;
    /** 业务类型 */
    private String biz;
    /** 每个事件都会带上的公共参数 */
    private EEventExtend globalDataParam;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public EEventExtend getGlobalDataParam() {
        return globalDataParam;
    }

    public void setGlobalDataParam(EEventExtend globalDataParam) {
        this.globalDataParam = globalDataParam;
    }

    @Override
    public String toString() {
        return "EEventInitConfig{appid='" + appid + "', biz='" + biz + "', global=" + globalDataParam + "}";
    }
}
