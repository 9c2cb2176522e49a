/*
 * Carries the request id the server returned, stored as tid.
 */
package com.ew.commonlogsdk.request;

/**
 * 服务端请求信息
 */
public class ServerInfo {

    /** 服务端的请求id */
    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
