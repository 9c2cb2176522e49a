/*
 * Provides blocking HTTP helpers built on HttpURLConnection: a general request that returns an
 * HttpResponse, a reachability check, query building, bitmap and file downloads, public IP lookup
 * and content-length probing. request copies RequestParams, merges the query string into the URL
 * and hands off to requestInner. requestInner sets up the connection, writes the body for POST and
 * PUT, and reads the body only for a 200 response. HTTPS connections opened by request and
 * checkConnection go through toHttps, which sets a TLS socket factory. Each method opens its own
 * connection, and the only state they share is the log tag.
 */
package com.lorneren.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.lorneren.logic.SDKUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.NumberParser;
import com.lorneren.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * http工具类
 *
 */
public class HttpUtil {

    /**
     * Joins a query to a URL with the right separator: "a?" with "x=1" gives "a?x=1", "a?b=2"
     * gives "a?b=2&x=1", and "a" gives "a?x=1". An empty url or query returns the url unchanged.
     */
    private static String appendQuery(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        if (url.endsWith("?")) {
            return url + query;
        }
        if (url.contains("?")) {
            return url + "&" + query;
        }
        return url + "?" + query;
    }

    /**
     * The log tag is built once by Logger.makeTag and shared by every method here, including the
     * Android Log call in downloadFile.
     */
    private static final String TAG = Logger.makeTag("RequestUtil");

    /**
     * <p>发送Http请求</p>
     *
     * @param params Http请求参数
     * @return HTTP响应的对象，参数或链接为空时返回null
     */
    public static HttpResponse request(RequestParams params) throws Exception {
        // A null params object or an empty URL returns null instead of throwing, so callers must
        // check the result.
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            return null;
        }
        // 复制参数，并将查询参数拼接到链接地址
        RequestParams copyParams = new RequestParams(params);
        // setUrl acts on the new copy, so the URL field of the caller's params object is not
        // rewritten and a second request with the same object starts from the original URL.
        copyParams.setUrl(appendQuery(copyParams.getUrl(), copyParams.getQueryString()));
        return requestInner(copyParams);
    }

    private static HttpResponse requestInner(RequestParams params) throws
            Exception {
        // 记录开始前的日志
        Logger.debug(TAG, getLogPrefix(params) + "requestInner: %s", params);

        // t0 is taken before the connection is opened, so both connect time and total time include
        // connection setup and writing the request.
        long t0 = System.currentTimeMillis();
        HttpResponse response = new HttpResponse();
        response.setRequestParams(params);
        StringBuilder buffer = new StringBuilder();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(params.getUrl());
            // The protocol is chosen by a case-insensitive "https" prefix, and every other URL
            // goes down the plain HttpURLConnection path.
            int protocolType = getProtocolType(params.getUrl());
            switch (protocolType) {
                case ProtocolType.HTTP:
                    conn = (HttpURLConnection) url.openConnection();
                    break;
                case ProtocolType.HTTPS:
                    // If TLS setup fails, toHttps logs the error and returns the original
                    // connection, so the request goes ahead with that connection's own socket
                    // factory.
                    conn = (HttpsURLConnection) toHttps(url.openConnection
                            (), params);
                default:
                    break;
            }

            // Caching is turned off and both timeouts come from params. setRequestProperty
            // replaces any earlier value for the same key, so headers set later can override the
            // fixed ones below.
            conn.setUseCaches(false);
            conn.setConnectTimeout(params.getConnectTimeout());
            conn.setReadTimeout(params.getReadTimeout());

            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", params.getCharset());
            // The agent is the system http.agent property followed by a fixed suffix; if that
            // property is absent, string concatenation makes it start with "null".
            conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " CWAndroidSDK");

            // Content-Length counts bytes in the request charset, not characters: a body of two
            // 3-byte UTF-8 characters is sent with length 6.
            String body = StringUtils.nullToEmpty(params.getBody());
            String content_length = TextUtils.isEmpty(body) ? "0" :
                    String.valueOf(body.getBytes(params.getCharset()).length);
            conn.setRequestProperty("Content-Length", content_length);
            // Content-Type is set only when there is a body, and it defaults to form encoding when
            // params give none.
            if (!TextUtils.isEmpty(body)) {
                if (TextUtils.isEmpty(params.getContentType())) {
                    conn.setRequestProperty("Content-Type", "application/"
                            + "x-www-form-urlencoded");
                } else {
                    conn.setRequestProperty("Content-Type", params.getContentType());
                }
            }
            // 设置请求头
            Map<String, String> requestHeaders = params.getHeaders();
            // Caller headers are applied last, so they override Connection, Charset, User-Agent,
            // Content-Length and Content-Type set above.
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // 打印请求头
            if (isDebug()) {
                // The header dump runs before any connect, because getRequestProperties throws
                // once the connection is connected.
                Map<String, List<String>> requestHeadersAll = conn.getRequestProperties();
                if (requestHeadersAll != null && !requestHeadersAll.isEmpty()) {
                    StringBuilder builder = new StringBuilder(getLogPrefix(params));
                    builder.append("Request Headers:\n");
                    for (Map.Entry<String, List<String>> entry : requestHeadersAll.entrySet()) {
                        List<String> values = entry.getValue();

                        builder.append(entry.getKey()).append(":").append(values).append("\n");
                    }

                    Logger.debug(TAG, builder.toString());
                }
            }

            // Only GET, POST and PUT are mapped here, and the body is written only for POST and
            // PUT; any other method value leaves the connection's default method in place.
            switch (params.getMethod()) {
                case GET:
                    conn.setRequestMethod("GET");
                    break;
                case POST:
                    conn.setRequestMethod("POST");
                    writeBody(conn, params, body);
                    break;
                case PUT:
                    conn.setRequestMethod("PUT");
                    writeBody(conn, params, body);
                    break;
            }

            // For POST and PUT the connection is already open from the getOutputStream call in
            // writeBody, so this call does nothing more on those paths.
            conn.connect();

            // connectTime is measured right after connect, before getResponseCode waits for the
            // server, so it does not include server response time.
            long requestDuration = System.currentTimeMillis() - t0;
            response.setConnectTime(requestDuration);
            response.setCode(conn.getResponseCode());
            response.setContentLength(conn.getContentLength());
            response.setHeaders(conn.getHeaderFields());
            String contentType = conn.getContentType();
            response.setContentType(contentType);

            if (isDebug()) {
                Logger.debug(TAG, getLogPrefix(params) + "requestInner: response: code:" + " %d, contentType: %s", response.getCode(), contentType);
            }
            // Any status other than exactly 200, including other 2xx codes, returns early with the
            // status message set and no body read.
            if (response.getCode() != HttpURLConnection.HTTP_OK) {
                response.setMessage(conn.getResponseMessage());
                response.setTotalTime(System.currentTimeMillis() - t0);
                return response;
            }

            InputStreamReader inputStreamReader;
            // The body is decoded as GBK only when the Content-Type contains charset=gbk; in every
            // other case the reader uses the platform default charset, not params.getCharset().
            if (!TextUtils.isEmpty(contentType) && contentType.toLowerCase().contains("charset=gbk")) {
                inputStreamReader = new InputStreamReader(conn.getInputStream(), "GBK");
            } else {
                inputStreamReader = new InputStreamReader(conn.getInputStream());
            }
            BufferedReader input = new BufferedReader(inputStreamReader);

            String line;
            // readLine strips line terminators, so the lines of a multi-line body are joined with
            // nothing between them: "a\nb" becomes "ab".
            while ((line = input.readLine()) != null) {
                buffer.append(line);
            }
            response.setBody(buffer.toString());
            response.setTotalTime(System.currentTimeMillis() - t0);
            inputStreamReader.close();
        } finally {
            // The disconnect in finally runs on every path, including exceptions, which are then
            // thrown on to the caller.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }


    private static boolean isDebug() {
        return Logger.isDebug();
    }

    /**
     * Ignores null and swallows an IOException from close, so it can be called on streams that
     * were never opened or are already closed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Expects a non-null url; request ensures this by rejecting an empty URL first.
     */
    private static int getProtocolType(String url) {
        if (url.toLowerCase().startsWith("https")) {
            return ProtocolType.HTTPS;
        } else {
            return ProtocolType.HTTP;
        }
    }

    /**
     * Uses the same https-prefix test as getProtocolType, but returns false for null or empty
     * input instead of throwing.
     */
    private static boolean isHttpsUrl(String murl) {
        if (TextUtils.isEmpty(murl)) {
            return false;
        }

        if (murl.toLowerCase().startsWith("https")) {
            return true;
        }
        return false;
    }

    /**
     * 写入消息体
     *
     * @param conn   HttpURLConnection
     * @param params HTTP请求参数
     * @param body   HTTP消息体
     * @throws IOException 写入错误报异常，需要在调用方捕获
     */
    private static void writeBody(HttpURLConnection conn,
                                  RequestParams params, String body) throws IOException {
        // Output must be enabled before getOutputStream is called, and that call also opens the
        // connection.
        conn.setDoInput(true);
        conn.setDoOutput(true);

        BufferedOutputStream output = new BufferedOutputStream(conn.getOutputStream());
        output.write(body.getBytes(params.getCharset()));
        output.flush();
        // Closing the stream finishes the request body; an IOException is thrown on through
        // requestInner.
        output.close();
    }

    /**
     * Gives "tid[abc], " for trace id abc, and an empty prefix when params or the trace id is
     * missing, so log lines from one request share a marker.
     */
    private static String getLogPrefix(RequestParams params){
        if (params == null || TextUtils.isEmpty(params.getTraceId())){
            return "";
        }

        return "tid[" + params.getTraceId() + "], ";
    }

    private static URLConnection toHttps(URLConnection conn, RequestParams
            params) {
        try {
            // 使用系统默认的证书校验
            SSLContext ctx = SSLContext.getInstance("TLS");
            // Passing null key managers, trust managers and random source makes the context use
            // the installed defaults, so certificates are checked against the platform's standard
            // trust store.
            ctx.init(null, null, null);
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            httpsConn.setSSLSocketFactory(ctx.getSocketFactory());
            return httpsConn;
        } catch (Exception e) {
            Logger.error(TAG, getLogPrefix(params) + "getHttpsURLConnection", e);
            // Any failure, including a failed cast when the connection is not HTTPS, is logged and
            // the connection is returned unchanged.
            return conn;
        }
    }

    /**
     * 判断网址是否可访问
     *
     * @return 成功返回true， 失败返回false
     */
    public static boolean checkConnection(String mUrl, int timeoutMillis) {
        if (TextUtils.isEmpty(mUrl)) {
            return false;
        }
        boolean isSuccess = false;
        try {
            URL url = new URL(mUrl);
            HttpURLConnection con = null;
            // null params are passed to toHttps here, and its error logging still works because
            // getLogPrefix returns an empty prefix for null.
            if (isHttpsUrl(mUrl)) {
                con = (HttpsURLConnection) toHttps(url.openConnection(), null);
            } else {
                con = (HttpURLConnection) url.openConnection();
            }
            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
            con.setRequestMethod("GET");
            // getResponseCode sends the GET implicitly, so no explicit connect is needed; only
            // exactly 200 counts as reachable.
            int code = con.getResponseCode();

            if (code == 200) {
                isSuccess = true;
            } else if (isDebug()) {
                // 当成功时，code 为 200
                Logger.warn(TAG, "checkConnection: url: %s, timeout: %d, responseCode: %d", mUrl, timeoutMillis, code);
            }
            con.disconnect();
        } catch (Exception e) {
            // 记录错误日志
            if (isDebug()) {
                Logger.warn(TAG, "checkConnection: url: %s, timeout: %d, err: %s", mUrl, timeoutMillis, e);
            }
        }
        // isSuccess stays false for malformed URLs, timeouts and I/O errors, which are logged only
        // when Logger is in debug mode.
        return isSuccess;
    }

    /**
     * 拼接参数
     *
     * @param paramMap 需拼接参数
     * @return url-query形式参数
     * @throws UnsupportedEncodingException 编码异常
     */
    public static String buildQuery(Map<String, Object> paramMap, boolean encode, boolean skipEmpty) throws UnsupportedEncodingException {
        // A null or empty map gives an empty string.
        if (paramMap == null || paramMap.isEmpty()) {
            return "";
        }

        // 将key值排序
        List<String> keyList = new ArrayList<String>(paramMap.keySet());
        // Keys are sorted so the same map always gives the same string: {b=2, a=1} becomes
        // "a=1&b=2".
        Collections.sort(keyList);

        StringBuilder query = new StringBuilder();

        for (int i = 0; i < keyList.size(); i++) {
            // 获取参数key
            String key = keyList.get(i);
            // String.valueOf turns a null value into the text "null", which is not empty, so
            // skipEmpty drops only values whose text is empty; without skipEmpty such a value is
            // written as "key=".
            String value = String.valueOf(paramMap.get(key));
            if (skipEmpty && TextUtils.isEmpty(value)) {
                continue;
            }
            query.append(key).append("=");

            // 参数的值判空
            if (TextUtils.isEmpty(value)) {
                query.append("");
            } else {
                // 需要urlEncoding
                if (encode) {
                    // 拼接urlEncoding的value值
                    value = java.net.URLEncoder.encode(value, "utf-8");
                }
                // When encode is true the value is URL-encoded as UTF-8, whatever the request
                // charset, so "a b" becomes "a+b"; keys are never encoded.
                query.append(value);
            }
            query.append("&");
        }
        // Removes the trailing & added after the last pair; when every value was skipped the
        // builder stays empty and "" is returned.
        if (query.length() > 0) {
            query.deleteCharAt(query.length() - 1);
        }
        return query.toString();
    }

    /**
     * 通过url下载图片
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream input = null;

        // Any exception is swallowed and the method returns null, so a null result covers both a
        // network failure and data that cannot be decoded.
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are fixed at 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoInput(true);
            conn.connect();
            input = conn.getInputStream();
            // decodeStream returns null for data that is not an image, and saveBitmapToFile treats
            // that as failure.
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            conn.disconnect();
        } catch (Exception e) {
        } finally {
            // These calls also run when an exception skipped the close and disconnect above.
            closeQuietly(input);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * 通过url下载图片，并保存到本地文件
     */
    public static File saveBitmapToFile(Context context, String url) {
        // The image is downloaded and decoded first, and null is returned before anything is
        // written to disk if that fails.
        Bitmap bm = HttpUtil.downloadBitmap(url);
        if (bm == null) {
            return null;
        }
        try {
            // The file name is tmp_ followed by the current time in milliseconds and a .jpg
            // extension, placed under the image cache directory, and missing parent directories
            // are created.
            File file = new File(SDKUtils.getImageCacheDir(context), "/tmp_" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(file));
            // Compresses as JPEG at quality 100; a false result deletes the written file and
            // returns null.
            boolean compressed = bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            if (!compressed) {
                file.delete();
                return null;
            }
            return file;
        } catch (Exception e) {
            // Any exception while creating or writing the file returns null.
            return null;
        }
    }

    /**
     * 下载文件
     */
    public static File downloadFile(String remoteFilePath, String outDir, int timeoutMillis) {
        File file = null;
        HttpURLConnection urlConnection = null;
        BufferedInputStream bfi = null;
        OutputStream out = null;
        try {
            URL url = new URL(remoteFilePath);
            urlConnection = (HttpURLConnection) url.openConnection();
            // The same timeout is used for both connecting and reading.
            urlConnection.setConnectTimeout(timeoutMillis);
            urlConnection.setReadTimeout(timeoutMillis);
            urlConnection.connect();
            urlConnection.getContentLength();
            // The file name is the last segment of the connection URL's path part, as returned by
            // getPath.
            String fname = urlConnection.getURL().getPath();
            // File.separatorChar is '/' on Android, which matches URL path separators; a path that
            // ends in '/' gives an empty name.
            fname = fname.substring(fname.lastIndexOf(File.separatorChar) + 1);

            url.openConnection();
            bfi = new BufferedInputStream(urlConnection.getInputStream());
            // file is assigned before copying; a failure after this point deletes it and returns
            // null.
            file = new File(outDir + File.separatorChar + fname);
            // Parent directories are created, so outDir does not have to exist beforehand.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            out = new FileOutputStream(file);
            int size = 0;
            byte[] buf = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
            while ((size = bfi.read(buf)) != -1) {
                out.write(buf, 0, size);
            }
            bfi.close();
            out.close();

        } catch (Exception e) {
            // The output is closed before the delete so the file handle is released first; the
            // finally block closes it again, which closeQuietly tolerates.
            Log.w(TAG, "downloadFile fail: url: " + remoteFilePath, e);
            closeQuietly(out);
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            closeQuietly(bfi);
            closeQuietly(out);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return file;
    }

    /**
     * <p>请求IP查询接口 获取公网IP</p>
     *
     * @return String
     */
    public static String getPublicIp(List<String> ipUrls) {
        // Works on a copy, so the two public lookup services added as fallbacks never change the
        // caller's list, and the caller's URLs are tried first, in order.
        List<String> urls = ipUrls == null ? new ArrayList<String>() : new ArrayList<>(ipUrls);
        urls.add("https://api64.ipify.org?format=json");
        urls.add("https://ipapi.co/json/");
        for (String url : urls) {
            if (isDebug()) {
                Logger.debug(TAG, "getIpFromIpApi url: " + url);
            }

            String ipFromApi = fetchIpFromApi(url);
            // The first non-empty answer is returned; if every URL fails, the result is an empty
            // string.
            if (!TextUtils.isEmpty(ipFromApi)) {
                return ipFromApi;
            }
        }
        return "";
    }

    /**
     * Returns the ip field of a JSON reply, or an empty string when the URL or body is empty, the
     * request throws, or the reply is not JSON; optString also gives an empty string when ip is
     * missing.
     */
    private static String fetchIpFromApi(String apiUrl) {
        if (TextUtils.isEmpty(apiUrl)) {
            return "";
        }
        try {
            RequestParams requestParams = new RequestParams();
            requestParams.setMethod(RequestMethod.GET);
            requestParams.setUrl(apiUrl);
            // 发送请求
            HttpResponse response = HttpUtil.request(requestParams);
            // request blocks the calling thread, so this whole lookup has to run off the main
            // thread.
            String result = response.getBody();
            if (isDebug()) {
                Logger.debug(TAG, "getIpFromIpApi apiUrl: " + apiUrl + ", result: " + result);
            }

            if (TextUtils.isEmpty(result)) {
                return "";
            }

            JSONObject jsonObject = new JSONObject(result);
            // Only the top-level "ip" key is read; any other fields in the reply are ignored.
            return jsonObject.optString("ip");
        } catch (Exception exception) {
            // 静默失败
        }
        return "";
    }

    /**
     * 协议类型常量类
     */
    private static final class ProtocolType {

        /**
         * <p>http</p>
         */
        private static final int HTTP = 0;

        /**
         * <p>https</p>
         */
        private static final int HTTPS = 1;

    }

    public static long getContentLength(String url) {
        // -1 is kept as the result for a non-200 reply and for any exception.
        long contentLength = -1;

        try {
            URL urlObj = new URL(url);
            // No request method is set, so the default GET is sent and only the response headers
            // are used; the body is never read.
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setConnectTimeout(15000);  // 设置连接超时（15秒）
            connection.setReadTimeout(15000);     // 设置读取超时（15秒）

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                contentLength = connection.getContentLengthLong();  // 获取文件大小
                // getContentLengthLong returns -1 when the length is unknown, so the raw
                // Content-Length header is parsed through NumberParser as a second try.
                if (contentLength < 0) {
                    String contentLengthHeader = connection.getHeaderField("Content-Length");
                    contentLength = NumberParser.parseLong(contentLengthHeader);
                }
                connection.disconnect();
                return contentLength;
            }
            connection.disconnect();
        } catch (Exception e) {
            // Errors here are logged even when Logger is not in debug mode, unlike the debug-only
            // logging elsewhere in this class.
            Logger.warn(TAG, "getContentLength" + e);
        }
        return contentLength;
    }
}
