/*
 * Plain mutable holder for a network call's result: status code, content type and body text, each
 * set after the call and then read by the caller. responseCode reads 0 until it is set.
 */
package com.ew.commonlogsdk.util.net;

/**
 * 网络请求响应
 */
public class NetResponse {

    private int responseCode;
    private String contentType;
    private String body;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
