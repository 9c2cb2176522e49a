package com.lorneren.open;

/**
 * An error as the SDK reports it: code and message, plus where it came from (trace id, the
 * server's tid, request id and URL, risk scene) and the server's alert type.
 */
public class ErrorInfo {
    /**
     * Alert type the server sends when the player should be offered customer service.
     */
    private static final int ALERT_TYPE_CUSTOM_SERVICE = 1;

    private int errorCode;
    private String errorMsg;
    private String traceId;
    private String riskScene;
    private String serverTid;
    private String requestId;
    private String requestUrl;
    private int alertType;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ErrorInfo(int errorCode, String errorMsg, String traceId) {
        this(errorCode, errorMsg);
        this.traceId = traceId;
    }

    public ErrorInfo(int errorCode, String errorMsg, String traceId, String riskScene) {
        this(errorCode, errorMsg, traceId);
        this.riskScene = riskScene;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setRiskScene(String riskScene) {
        this.riskScene = riskScene;
    }

    public String getServerTid() {
        return serverTid;
    }

    public void setServerTid(String serverTid) {
        this.serverTid = serverTid;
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

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    /**
     * True when the server's alert type asks for the "contact us" button.
     */
    public boolean shouldShowCustomService() {
        return alertType == ALERT_TYPE_CUSTOM_SERVICE;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", traceId='" + traceId + '\'' +
                ", riskScene='" + riskScene + '\'' +
                ", serverTid='" + serverTid + '\'' +
                ", requestId='" + requestId + '\'' +
                ", requestUrl='" + requestUrl + '\'' +
                ", alertType=" + alertType +
                '}';
    }
}
