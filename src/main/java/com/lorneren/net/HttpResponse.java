/*
 * Holds the outcome of one HTTP request as plain data: the RequestParams that was sent, status,
 * content type and length, headers, body and two timings. setHeaders is the only setter that
 * reshapes its input; the others store what they get.
 */
package com.lorneren.net;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP响应
 */
public class HttpResponse {

    /** 发出的请求 */
    private RequestParams requestParams;
    /** HTTP状态码 */
    private int code;
    private String message;
    private String contentType;
    private int contentLength;
    /** 响应头, 名称不区分大小写 */
    private Map<String, List<String>> headers = Collections.emptyMap();
    private String body;
    /** 连接到收到状态行的耗时(ms) */
    private long connectTime;
    /** 整个请求的耗时(ms) */
    private long totalTime;

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Same value as getCode, since both read the one code field.
     */
    public int getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    /**
     * 保存为不区分大小写的map, 状态行(null key)不保存
     */
    public void setHeaders(Map<String, List<String>> headerFields) {
        // With CASE_INSENSITIVE_ORDER, get("content-type") finds an entry stored as
        // "Content-Type"; the same comparator throws NullPointerException on a null key, which is
        // why null keys are skipped below.
        Map<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                if (entry.getKey() != null) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The old map is replaced, not merged, and the value lists are stored as given, so later
        // changes to those lists show here.
        this.headers = map;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public String toString() {
        // Body and headers are left out; only code, message, content type and total time are
        // printed.
        return "HttpResponse{code=" + code + ", message=" + message + ", contentType=" + contentType
                + ", totalTime=" + totalTime + "}";
    }
}
