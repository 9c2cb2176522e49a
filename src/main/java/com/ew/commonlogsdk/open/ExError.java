/*
 * Error value handed to Callback.onError. It holds a code, such as those EventRequest.shouldRetry
 * checks, a message, and an optional client traceId and server tid.
 */
package com.ew.commonlogsdk.open;

/**
 * 请求错误信息
 */
public class ExError {

    /** 错误码 */
    private int code;
    /** 错误描述 */
    private String msg;
    /** 客户端请求的traceId */
    private String traceId;
    /** 服务端返回的tid */
    private String serverTid;

    public ExError(int code, String msg) {
        // The short form leaves traceId and serverTid null, which toString prints as null.
        this(code, msg, null, null);
    }

    public ExError(int code, String msg, String traceId, String serverTid) {
        this.code = code;
        this.msg = msg;
        this.traceId = traceId;
        this.serverTid = serverTid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * traceId has no setter and is fixed by the four-argument constructor.
     */
    public String getTraceId() {
        return traceId;
    }

    public String getServerTid() {
        return serverTid;
    }

    public void setServerTid(String serverTid) {
        this.serverTid = serverTid;
    }

    @Override
    public String toString() {
        return "ExError{code=" + code + ", msg='" + msg + "', traceId='" + traceId
                + "', serverTid='" + serverTid + "'}";
    }
}
