package com.lorneren.bigdata.behaviour;

import com.lorneren.util.StringUtils;

/**
 * What behaviour events report of a successful request: its URL (as udata) and the server's
 * trace id.
 */
public class SdkResult {
    private final String uData;
    private final String tid;

    public SdkResult(String url, String tid) {
        this.uData = StringUtils.nullToEmpty(url);
        this.tid = StringUtils.nullToEmpty(tid);
    }

    public String getUData() {
        return uData;
    }

    public String getTid() {
        return tid;
    }
}
