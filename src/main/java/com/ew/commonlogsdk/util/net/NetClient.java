/*
 * Runs one blocking HTTP exchange with HttpURLConnection. It copies the timeouts, method and sign
 * and traceid headers from a NetRequest, writes the body for POST, and returns the status, content
 * type and body text in a NetResponse.
 */
package com.ew.commonlogsdk.util.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 基于HttpURLConnection的网络请求
 */
public final class NetClient {

    private NetClient() {
    }

    /**
     * 同步执行请求, 网络异常直接抛出
     * <p>
     * 签名放在请求头sign, traceId放在请求头traceid; 非200时的响应体取自错误流
     */
    public static NetResponse execute(NetRequest request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setUseCaches(false);
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            // Any method other than POST is sent as GET.
            conn.setRequestMethod(request.getMethod() == RequestMethod.POST ? "POST" : "GET");
            if (request.getContentType() != null) {
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            if (request.getSign() != null) {
                conn.setRequestProperty("sign", request.getSign());
            }
            if (request.getTraceId() != null) {
                conn.setRequestProperty("traceid", request.getTraceId());
            }
            if (request.getMethod() == RequestMethod.POST) {
                // A null body is sent as zero bytes, and any other body is encoded as UTF-8.
                byte[] bytes = request.getBody() == null ? new byte[0]
                        : request.getBody().getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                // Fixed-length streaming sets Content-Length to the byte count and avoids
                // buffering the whole body.
                conn.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(bytes);
                }
            }
            NetResponse response = new NetResponse();
            int code = conn.getResponseCode();
            response.setResponseCode(code);
            response.setContentType(conn.getContentType());
            // Status codes of 400 and above read the error stream, which may be null and then
            // gives an empty body; all other codes read the normal stream.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response.setBody(in == null ? "" : readAll(in));
            return response;
        } finally {
            // Disconnect runs even when writing or reading throws, and the exception still
            // propagates.
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws Exception {
        // try-with-resources closes the stream that was passed in.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so multi-byte UTF-8 characters split across 4
            // KB reads stay intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
