package com.ew.intl.util.net;

import com.ew.intl.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP over HttpURLConnection; call it off the main thread.
 * <p>
 * Server addresses in the SDK's domain config may name the host as {@value #SERVER_PLACEHOLDER}.
 * Before a call is made, that placeholder is replaced by the value of the system property
 * {@value #SERVER_PROPERTY} (a base address such as "http://127.0.0.1:8080"), which is how runs
 * and tests point the SDK at a local server. Without the property such an address cannot be
 * reached and the call fails like any unreachable host.
 */
public class HttpClient {
    public static final String SERVER_PLACEHOLDER = "{ew.server}";
    public static final String SERVER_PROPERTY = "ew.server";
    private static final String TAG = LogUtil.makeTag("HttpClient");

    private HttpClient() {
    }

    /**
     * The address with the server placeholder replaced, when the setting is present.
     */
    public static String resolveUrl(String url) {
        if (url == null || !url.contains(SERVER_PLACEHOLDER)) {
            return url;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return url.replace(SERVER_PLACEHOLDER, server);
    }

    /**
     * Sends the request and reads the answer whatever its status. Throws IOException when no
     * answer comes (no server, timeout, broken address).
     */
    public static HttpResponse execute(HttpRequest request) throws IOException {
        HttpURLConnection connection = open(resolveUrl(request.getUrl()), request.getTimeoutMillis());
        try {
            connection.setRequestMethod(request.getMethod().name());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null && request.getMethod() == RequestMethod.POST) {
                connection.setDoOutput(true);
                if (request.getContentType() != null) {
                    connection.setRequestProperty("Content-Type", request.getContentType());
                }
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            return new HttpResponse(code, text);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Downloads the address into the folder, under the last part of its path. Returns the file,
     * or null when the download fails or the answer is not 2xx.
     */
    public static File download(String url, String dirPath, int timeoutMillis) {
        try {
            String resolved = resolveUrl(url);
            HttpURLConnection connection = open(resolved, timeoutMillis);
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    LogUtil.e(TAG, "download: " + url + " answered " + code);
                    return null;
                }
                File dir = new File(dirPath);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    return null;
                }
                String path = new URL(resolved).getPath();
                String name = path.substring(path.lastIndexOf('/') + 1);
                File file = new File(dir, name.isEmpty() ? "download" : name);
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    out.write(readAll(in));
                }
                return file;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "download: " + url + ": " + e);
            return null;
        }
    }

    private static HttpURLConnection open(String url, int timeoutMillis) throws IOException {
        if (url == null) {
            throw new IOException("no url");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        connection.setUseCaches(false);
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
