package com.lorneren.bean;

/**
 * Keys of one big-data reporter: app key, app secret and business type.
 */
public class BigDataConfig {
    private final String appKey;
    private final String appSec;
    private final String biz;

    public BigDataConfig(String appKey, String appSec, String biz) {
        this.appKey = appKey;
        this.appSec = appSec;
        this.biz = biz;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSec() {
        return appSec;
    }

    public String getBiz() {
        return biz;
    }
}
