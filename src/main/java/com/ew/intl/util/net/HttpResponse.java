/*
 * Holds one answer's status and body text as HttpClient read them, including the error body for
 * codes 400 and up; isSuccess accepts only 200 to 299.
 */
package com.ew.intl.util.net;

public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * An HTTP 2xx answer.
     */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body + "}";
    }
}
