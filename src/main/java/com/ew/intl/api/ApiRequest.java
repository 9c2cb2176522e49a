package com.ew.intl.api;

import com.ew.intl.behaviour.BehaviourInfoBuilder;
import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.bean.DomainEntity;
import com.ew.intl.bean.GlobalData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.DomainConfigManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.open.SimpleCallback;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SignUtil;
import com.ew.intl.util.StringUtil;
import com.ew.intl.util.net.HttpClient;
import com.ew.intl.util.net.HttpRequest;
import com.ew.intl.util.net.HttpResponse;
import com.ew.intl.util.net.RequestMethod;
import com.ew.intl.util.task.TaskExecutors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * One call to the SDK's backend.
 * <p>
 * The request goes to one of the hosts the domain config lists for its service ("init", "login",
 * "pay", "plat", "cs"), starting with the host that answered last. It is a POST of the params as
 * a form (multipart when a value is a File) to host + path; the common params go in the query
 * string and the extras as headers, with the app id as {@value #HEADER_APP}. Signed requests carry
 * the header {@value #HEADER_SIGN}: the MD5 of "k1=v1&k2=v2...&key=clientKey" over the params in
 * key order (File values left out).
 * <p>
 * The answer is JSON: {"code": 0, "msg": "...", "tid": "...", "data": ...}. Code 0 is success and
 * its data is parsed into the result; any other code is the server's error, delivered with its
 * message. When a host cannot be reached the next host is tried (through the retry hook when one
 * is set, with the host's number as the new tag); when none answers the failure is delivered.
 *
 * @param <T> the result the callback receives
 */
public abstract class ApiRequest<T> {
    private static final String TAG = LogUtil.makeTag("ApiRequest");
    public static final String HEADER_SIGN = "X-Ew-Sign";
    public static final String HEADER_APP = "X-Ew-App";
    public static final String SERVICE_INIT = "init";
    public static final String SERVICE_LOGIN = "login";
    public static final String SERVICE_PAY = "pay";
    public static final String SERVICE_PLAT = "plat";
    public static final String SERVICE_CS = "cs";
    /**
     * Path of the requests that name their protocol number in the params.
     */
    protected static final String PROTOCOL_PATH = "/api";

    protected final int protocol;
    private final String service;
    private final String path;
    private final Map<String, Object> params = new TreeMap<>();
    private final Map<String, Object> bodyParams = new TreeMap<>();
    private final Map<String, Object> commonParams = new TreeMap<>();
    private final Map<String, Object> extras = new TreeMap<>();
    private String tag;
    private Callback<T> callback;
    private SimpleCallback<String> retry;
    private Executor requestExecutor = TaskExecutors.workerThread();
    private Executor callbackExecutor = TaskExecutors.mainThread();

    protected ApiRequest(int protocol, String service, String path) {
        this.protocol = protocol;
        this.service = service;
        this.path = path;
    }

    /**
     * Parses the "data" of a successful answer (a JSONObject, JSONArray, String, Number, Boolean
     * or null) into the result.
     */
    protected abstract T parseData(Object data) throws Exception;

    /**
     * Whether the request carries the signature header.
     */
    protected boolean isSigned() {
        return true;
    }

    /**
     * Runs on the request thread with the parsed result before it is delivered, for requests
     * whose result the SDK keeps.
     */
    protected void onResult(T result) {
    }

    /**
     * Adds what the request object itself sends to the params before they are signed.
     */
    protected void onBuildParams(Map<String, Object> params) {
    }

    public void setParams(Map<String, Object> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Fields sent as given, outside the signature.
     */
    public void setBodyParams(Map<String, Object> params) {
        this.bodyParams.clear();
        if (params != null) {
            this.bodyParams.putAll(params);
        }
    }

    public void setCommonParams(Map<String, Object> params) {
        this.commonParams.clear();
        if (params != null) {
            this.commonParams.putAll(params);
        }
    }

    public void putExtra(String name, Object value) {
        extras.put(name, value);
    }

    protected Object getParam(String name) {
        return params.containsKey(name) ? params.get(name) : bodyParams.get(name);
    }

    /**
     * The host to use: null for the one that answered last, otherwise a tag given to the retry
     * hook.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public ApiRequest<T> setCallback(Callback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * When a host cannot be reached and another is left, the hook gets the next host's tag
     * instead of the callback getting the failure; it is meant to build the request anew with
     * that tag.
     */
    public ApiRequest<T> setCallbackWithRetry(Callback<T> callback, SimpleCallback<String> retry) {
        this.callback = callback;
        this.retry = retry;
        return this;
    }

    public void setRequestExecutor(Executor executor) {
        if (executor != null) {
            this.requestExecutor = executor;
        }
    }

    public void setCallbackExecutor(Executor executor) {
        if (executor != null) {
            this.callbackExecutor = executor;
        }
    }

    public void execute() {
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(HostTag.parse(tag, DomainConfigManager.getInstance().getCache(service)));
                } catch (RuntimeException e) {
                    // e.g. no domain config could be read: the caller still hears of the failure
                    LogUtil.e(TAG, protocol + ": " + e);
                    fail(buildError(ErrorCode.ERROR_REQUEST_FAIL, errorMessage(ErrorCode.ERROR_REQUEST_FAIL), null), true);
                }
            }
        });
    }

    private void send(HostTag hostTag) {
        List<String> hosts = getHosts();
        if (hosts.isEmpty()) {
            fail(buildError(ErrorCode.ERROR_HOST, "no host for " + service, null), true);
            return;
        }
        int index = Math.floorMod(hostTag.index, hosts.size());
        String url = hosts.get(index) + path;
        HttpResponse response;
        try {
            response = HttpClient.execute(buildHttpRequest(url));
        } catch (Exception e) {
            LogUtil.e(TAG, protocol + ": " + url + ": " + e);
            int code = e instanceof SocketTimeoutException ? ErrorCode.ERROR_TIMEOUT
                    : e instanceof UnknownHostException ? ErrorCode.ERROR_HOST : ErrorCode.ERROR_REQUEST_FAIL;
            retryOrFail(hostTag, hosts.size(), buildError(code, errorMessage(code), url));
            return;
        }
        if (!response.isSuccess()) {
            retryOrFail(hostTag, hosts.size(), buildError(ErrorCode.ERROR_REQUEST_FAIL_MSG,
                    errorMessage(ErrorCode.ERROR_REQUEST_FAIL_MSG) + " (HTTP " + response.getCode() + ")", url));
            return;
        }
        // An answer came: this host is the one to start with next time.
        DomainConfigManager.getInstance().putCache(service, index);
        DomainConfigManager.getInstance().recordResult(true);
        handleAnswer(url, response.getBody());
    }

    private void handleAnswer(String url, String body) {
        JSONObject root;
        try {
            root = (JSONObject) new JSONTokener(body).nextValue();
        } catch (Exception e) {
            fail(buildError(ErrorCode.ERROR_REQUEST_FAIL, "broken answer: " + e.getMessage(), url), true);
            return;
        }
        if (root == null || !root.has("code")) {
            fail(buildError(ErrorCode.ERROR_REQUEST_FAIL, "broken answer", url), true);
            return;
        }
        String tid = root.optString("tid");
        int code = root.optInt("code", ErrorCode.ERROR_REQUEST_FAIL);
        if (code != 0) {
            ExError error = buildError(code, root.optString("msg"), url);
            error.setServerTid(tid);
            fail(error, false);
            return;
        }
        Object data = root.opt("data");
        final T result;
        try {
            result = parseData(data == JSONObject.NULL ? null : data);
        } catch (Exception e) {
            LogUtil.e(TAG, protocol + ": parse: " + e);
            ExError error = buildError(ErrorCode.ERROR_REQUEST_FAIL, "broken answer: " + e.getMessage(), url);
            error.setServerTid(tid);
            fail(error, true);
            return;
        }
        BehaviourInfoBuilder.getInstance().record(result, data == null ? "" : String.valueOf(data), tid);
        onResult(result);
        if (callback == null) {
            return;
        }
        final Callback<T> target = callback;
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                target.onSuccess(result);
            }
        });
    }

    private void retryOrFail(HostTag hostTag, int hostCount, ExError error) {
        if (hostTag.attempt + 1 < hostCount) {
            HostTag next = new HostTag(hostTag.index + 1, hostTag.attempt + 1);
            LogUtil.d(TAG, protocol + ": trying host " + next.index);
            if (retry != null) {
                retry.callback(next.toString());
            } else {
                send(next);
            }
            return;
        }
        DomainConfigManager.getInstance().recordResult(false);
        fail(error, true);
    }

    /**
     * Delivers the failure; failures of the transport or of the answer are also reported as
     * request exceptions.
     */
    private void fail(final ExError error, boolean requestException) {
        if (requestException) {
            try {
                BigDataBehaviourManager.getInstance().onRequestException(error);
            } catch (Exception e) {
                LogUtil.e(TAG, "onRequestException: " + e);
            }
        }
        if (callback == null) {
            return;
        }
        final Callback<T> target = callback;
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                target.onError(error);
            }
        });
    }

    /**
     * The player's text for a failure of the SDK's own; the code itself when there is no text.
     */
    private static String errorMessage(int code) {
        try {
            String msg = ErrorCode.getErrorMsg(AccountRepository.getContext(), code);
            if (!StringUtil.isEmpty(msg)) {
                return msg;
            }
        } catch (Exception ignored) {
            // no context or no resources yet
        }
        return "request failed (" + code + ")";
    }

    private ExError buildError(int code, String msg, String url) {
        ExError error = new ExError(code, msg);
        Object reqId = getParam(EwApiRequests.REQ_ID);
        error.setRequestId(reqId == null ? "" : String.valueOf(reqId));
        error.setRequestUrl(HttpClient.resolveUrl(url));
        return error;
    }

    private List<String> getHosts() {
        DomainEntity entity = DomainConfigManager.getInstance().getDomain(service);
        List<String> hosts = entity == null ? null : entity.getUrls();
        return hosts == null ? java.util.Collections.<String>emptyList() : hosts;
    }

    private HttpRequest buildHttpRequest(String url) throws IOException {
        onBuildParams(params);
        Map<String, Object> form = new TreeMap<>(params);
        form.putAll(bodyParams);
        HttpRequest request = new HttpRequest();
        String query = HttpRequest.encodeQuery(commonParams);
        request.setUrl(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
        request.setMethod(RequestMethod.POST);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            request.addHeader(extra.getKey(), extra.getValue() == null ? "" : String.valueOf(extra.getValue()));
        }
        GlobalData global = DataManager.getInstance().getGlobalData(AccountRepository.getContext());
        request.addHeader(HEADER_APP, StringUtil.emptyIfNull(global.getAppId()));
        if (isSigned()) {
            request.addHeader(HEADER_SIGN, sign(params, StringUtil.emptyIfNull(global.getClientKey())));
        }
        request.setFormParams(form);
        return request;
    }

    /**
     * MD5 of "k1=v1&k2=v2...&key=clientKey" over the params in key order, File values left out
     * and null values as "".
     */
    static String sign(Map<String, Object> params, String clientKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() instanceof File) {
                continue;
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
        }
        sb.append("key=").append(clientKey);
        return SignUtil.sign(sb.toString());
    }

    /**
     * Reads a JSON object result, failing on anything else.
     */
    protected static JSONObject asObject(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data instanceof String && !((String) data).isEmpty()) {
            return new JSONObject((String) data);
        }
        throw new JSONException("data is not an object: " + data);
    }

    /**
     * Which host a try uses and how many tries came before it, as the tag "index:attempt".
     */
    private static final class HostTag {
        final int index;
        final int attempt;

        HostTag(int index, int attempt) {
            this.index = index;
            this.attempt = attempt;
        }

        static HostTag parse(String tag, int cachedIndex) {
            if (tag != null) {
                try {
                    String[] parts = tag.split(":");
                    return new HostTag(Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
                } catch (NumberFormatException ignored) {
                    // an unknown tag starts over
                }
            }
            return new HostTag(cachedIndex, 0);
        }

        @Override
        public String toString() {
            return index + ":" + attempt;
        }
    }
}
