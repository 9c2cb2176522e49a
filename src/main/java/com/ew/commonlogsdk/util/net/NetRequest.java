/*
 * Mutable holder for one network call's settings, filled through its setters and read back through
 * its getters by whatever performs the call. The method starts as GET. The two timeouts are fixed
 * at 10000 and 15000 because they have getters but no setters.
 */
package com.ew.commonlogsdk.util.net;

/**
 * 网络请求参数
 */
public class NetRequest {

    /** 请求链接 */
    private String url;
    /** 签名, 以请求头sign发送 */
    private String sign;
    /** 请求体, 只有POST时发送 */
    private String body;
    private String contentType;
    /**
     * Stays GET unless setMethod is called; setMethod accepts null, which replaces this default.
     */
    private RequestMethod method = RequestMethod.GET;
    /** 以请求头traceid发送 */
    private String traceId;
    /**
     * Read only through getConnectTimeout and getReadTimeout, so every request carries these same
     * two values.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 15000;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        // Leaves out sign and body, so logging a request does not print them.
        return "NetRequest{" + method + " " + url + ", contentType=" + contentType + ", traceId=" + traceId + "}";
    }
}
