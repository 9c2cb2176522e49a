package com.ew.intl.behaviour;

/**
 * What a server answer adds to a success event: its data as sent (udata) and the server's trace
 * id (tid).
 */
public class ResultInfo {
    private final String udata;
    private final String tid;

    public ResultInfo(String udata, String tid) {
        this.udata = udata == null ? "" : udata;
        this.tid = tid == null ? "" : tid;
    }

    public String getUdata() {
        return udata;
    }

    public String getTid() {
        return tid;
    }

    @Override
    public String toString() {
        return "ResultInfo{tid=" + tid + ", udata=" + udata + "}";
    }
}
