package com.ew.intl.open;

import android.content.Context;

/**
 * An error of the channel SDK: a code, a message for the player, and where the error came from a
 * server request, the request's id and url and the server's trace id.
 */
public class ExError {

    private int code;
    private String msg;
    private String traceId;
    private String requestId;
    private String requestUrl;
    private String serverTid;

    public ExError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ExError(int code, String msg, String traceId) {
        this.code = code;
        this.msg = msg;
        this.traceId = traceId;
    }

    /**
     * An error whose message is the SDK's text for the code, formatted with args where given.
     */
    public static ExError createError(int code, Object... args) {
        Context context = ModuleHelper.getContext();
        return new ExError(code, ErrorCode.getErrorMsg(context, code, args));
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

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getServerTid() {
        return serverTid;
    }

    public void setServerTid(String serverTid) {
        this.serverTid = serverTid;
    }

    @Override
    public String toString() {
        return "ExError{code=" + code + ", msg='" + msg + '\'' + ", traceId='" + traceId + '\''
                + ", requestId='" + requestId + '\'' + ", requestUrl='" + requestUrl + '\''
                + ", serverTid='" + serverTid + '\'' + '}';
    }
}
