/*
 * Holds one HTTP call for HttpClient.execute, which reads its URL, method, headers, body, content
 * type and timeout. setBody always sets body and content type together. setFormParams builds both
 * from a map: URL-encoded text unless some value is a File, in which case it writes a multipart
 * body with a random boundary. The defaults are GET and a 15-second timeout, and HttpClient sends
 * the body only for POST.
 */
package com.ew.intl.util.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One HTTP call: method, URL, headers and an optional body.
 */
public class HttpRequest {
    private String url;
    private RequestMethod method = RequestMethod.GET;
    /**
     * Keeps headers in the order they were added; adding a name again replaces its earlier value.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;
    private String contentType;
    /**
     * HttpClient uses this one value for both the connect timeout and the read timeout.
     */
    private int timeoutMillis = 15000;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public void setMethod(RequestMethod method) {
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    public String getContentType() {
        return contentType;
    }

    public void setBody(byte[] body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Sets the body from form fields: URL-encoded, or multipart when a value is a File (the file
     * goes as a part with its name). Null values are sent as "".
     */
    public void setFormParams(Map<String, ?> params) throws IOException {
        // A single File among the values switches the whole body to multipart.
        boolean hasFile = false;
        if (params != null) {
            for (Object value : params.values()) {
                if (value instanceof File) {
                    hasFile = true;
                    break;
                }
            }
        }
        if (!hasFile) {
            // A null map gives an empty body, because encodeQuery returns "" for it.
            setBody(encodeQuery(params).getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded; charset=utf-8");
            return;
        }
        // "----ew" plus the UUID's 32 hex digits, a string unlikely to occur inside the part data.
        String boundary = "----ew" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // Each part opens with "--" and the boundary, then its headers, a blank line, and the
            // data.
            out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
                        + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                // The file is read whole into memory; a missing or unreadable file throws
                // IOException here, before any body is set.
                out.write(Files.readAllBytes(file.toPath()));
            } else {
                out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                out.write((value == null ? "" : String.valueOf(value)).getBytes(StandardCharsets.UTF_8));
            }
            // CRLF ends the part's data before the next boundary line.
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing delimiter is the boundary with "--" on both sides, which tells the receiver
        // that no parts follow.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        setBody(out.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }

    /**
     * "a=1&b=x+y" in the map's order; null values give "key=".
     */
    public static String encodeQuery(Map<String, ?> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            // The separator goes only between pairs, so an empty map yields "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder also escapes reserved characters, e.g. {"q": "a&b"} gives "q=a%26b", so a
            // value cannot split into two fields.
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
            if (entry.getValue() != null) {
                sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "HttpRequest{" + method + " " + url + "}";
    }
}
