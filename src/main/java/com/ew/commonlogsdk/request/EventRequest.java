/*
 * Signed, encrypted upload of one batch of event maps. The constructor fills in the signing
 * parameters and builds the JSON body, and the overrides give the base request its signing text,
 * encryption key, POST method, response parsing and retry policy.
 */
package com.ew.commonlogsdk.request;

import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.StringUtils;
import com.ew.commonlogsdk.util.net.NetRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 事件上报请求
 * <p>
 * 签名参数: appkey, ts, nonce; 签名为 MD5("{appkey=.., nonce=.., ts=..}" + appSecret), 放在请求头sign.
 * 请求体为 {"appkey", "ts", "nonce", "events": [...]}, 用appSecret加密后以text/plain发送.
 * 响应为 {"status": 200, "msg", "timestamp", "data"}, text/plain时同样用appSecret加密.
 */
public class EventRequest extends BaseRequest<String> {

    private final String appSecret;

    public EventRequest(String appKey, String appSecret, List<Map<String, Object>> events) {
        // A null secret becomes empty, so neither the signing text nor the key ever contains the
        // text null.
        this.appSecret = appSecret == null ? "" : appSecret;
        putParam("appkey", appKey == null ? "" : appKey);
        // ts is the current epoch time in milliseconds as decimal text, and nonce is 16 random
        // lowercase letters and digits.
        putParam("ts", String.valueOf(System.currentTimeMillis()));
        putParam("nonce", StringUtils.randomString(16));
        try {
            JSONObject json = new JSONObject(params);
            JSONArray array = new JSONArray();
            // A null events list throws here and lands in the catch, which leaves the body empty.
            for (Map<String, Object> event : events) {
                array.put(new JSONObject(event));
            }
            json.put("events", array);
            setBody(json.toString());
        } catch (Exception e) {
            // 事件内容无法转为JSON时, 请求体为空, 服务端会拒绝
            setBody("");
        }
    }

    @Override
    protected String getParamsString() throws Exception {
        return params.toString() + appSecret;
    }

    @Override
    protected String getKey() {
        return appSecret;
    }

    @Override
    protected boolean isPlainTextBody() {
        return true;
    }

    @Override
    protected NetRequest processRequest(NetRequest request) {
        // Base processing runs first and POST is set after it, so POST is the final method.
        request = super.processRequest(request);
        request.setMethod(RequestMethod.POST);
        return request;
    }

    @Override
    protected String parseBody(String body) throws Exception {
        // Returns the data field as text, where an object becomes its JSON text and a missing
        // field gives an empty string; a body that is not a JSON object throws.
        return new JSONObject(body).optString("data");
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected String getLogTag() {
        return "EEventRequest";
    }

    /**
     * 网络类错误重试, 业务错误不重试
     */
    @Override
    protected boolean shouldRetry(ExError error) {
        // Retries only the request-failed, server-error, timeout and unknown-host codes; for
        // example -100008 (parse failure) or -100006 (decrypt failure) fail at once.
        switch (error.getCode()) {
            case -100001:
            case -100009:
            case -100010:
            case -100017:
                return true;
            default:
                return false;
        }
    }

    @Override
    protected int getMaxRetry() {
        return 3;
    }
}
