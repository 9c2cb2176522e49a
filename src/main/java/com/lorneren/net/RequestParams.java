/*
 * Describes one HTTP request before it is sent: URL and query string kept apart, body and content
 * type, method, charset, timeouts, a trace id and ordered headers. The copy constructor builds its
 * own header map, so a copy can take another base URL or headers without changing the original.
 */
package com.lorneren.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP请求参数
 */
public class RequestParams {

    /** 请求链接(不含查询参数) */
    private String url;
    /** 查询参数, 发送时拼接到链接 */
    private String queryString;
    private String body;
    private String contentType;
    /**
     * A new instance sends GET until setMethod changes it.
     */
    private RequestMethod method = RequestMethod.GET;
    private String charset = "UTF-8";
    /**
     * Neither charset nor the timeouts has a setter, so outside the copy constructor they keep
     * these values: UTF-8 and 15000 ms each.
     */
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    /** 日志用的traceId */
    private String tid;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestParams() {
    }

    /**
     * 复制一份参数, 请求头也会复制
     */
    public RequestParams(RequestParams other) {
        this.url = other.url;
        this.queryString = other.queryString;
        this.body = other.body;
        this.contentType = other.contentType;
        this.method = other.method;
        this.charset = other.charset;
        this.connectTimeout = other.connectTimeout;
        this.readTimeout = other.readTimeout;
        this.tid = other.tid;
        this.headers.putAll(other.headers);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 更换请求的域名地址
     */
    public void setBaseUrl(String baseUrl) {
        // Replaces the whole url just as setUrl does; queryString stays as it was.
        this.url = baseUrl;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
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

    public String getCharset() {
        return charset;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTraceId() {
        return tid;
    }

    /**
     * 添加请求头, 同名覆盖
     */
    public void addHeader(String name, String value) {
        if (name == null || name.length() == 0) {
            return;
        }
        // LinkedHashMap keeps first-insert order, and overwriting keeps the old position: adding
        // A, B, then A again sends A with the new value, then B.
        headers.put(name, value == null ? "" : value);
    }

    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it alter this request's headers.
        return headers;
    }

    @Override
    public String toString() {
        return "RequestParams{" + method + " " + url
                + (queryString == null ? "" : ", query=" + queryString)
                + ", contentType=" + contentType
                + ", bodyLength=" + (body == null ? 0 : body.length())
                + ", headers=" + headers + "}";
    }
}
