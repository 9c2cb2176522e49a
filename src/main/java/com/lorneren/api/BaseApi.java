package com.lorneren.api;

import android.content.Context;
import android.text.TextUtils;

import com.lorneren.SdkBuildConfig;
import com.lorneren.bean.DomainEntry;
import com.lorneren.bigdata.behaviour.BehaviourEventBuilder;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bigdata.behaviour.SdkResult;
import com.lorneren.data.DataManager;
import com.lorneren.logic.DomainConfigManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.logic.SuperSdkManager;
import com.lorneren.net.HttpResponse;
import com.lorneren.net.HttpUtil;
import com.lorneren.net.RequestMethod;
import com.lorneren.net.RequestParams;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.SimpleCallback;
import com.lorneren.util.CipherUtil;
import com.lorneren.util.CollectionUtil;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.LanguageUtils;
import com.lorneren.util.Logger;
import com.lorneren.util.NetworkUtils;
import com.lorneren.util.StringUtils;
import com.lorneren.util.ThreadPoolHelper;
import com.lorneren.util.task.ThreadPools;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * Base implementation for SDK HTTP APIs.
 *
 * <p>Subclasses define the remote endpoint, host strategy, request parameters and response parsing
 * logic. The base class handles request assembly, encryption hooks, multi-host retry, callback
 * dispatch, behaviour tracking and HTTP error mapping.
 *
 * @param <T> Parsed response payload type.
 */
abstract class BaseApi<T> {

    private static final String TAG = Logger.createTag("BaseApi");
    /** Protocol id sent in the "prot" header. */
    protected final int protocol;
    /** Configured host/domain entry for the API path. */
    protected final DomainEntry hostInfo;
    protected Context context;
    /** Random trace id. */
    protected String tid;
    /** Request query parameters. */
    protected TreeMap<String, Object> mainParams;
    /** Request body parameters. */
    protected TreeMap<String, Object> postParams;
    /** Header supplement. */
    protected TreeMap<String, Object> headerParams;
    /** Executor used to execute the HTTP call. */
    protected Executor netExecutor = ThreadPools.getCachedExecutor();
    /** Executor used to deliver callbacks. */
    protected Executor callbackExecutor = ThreadPools.getMainExecutor();
    /** Optional fixed base URL that overrides the configured hosts. */
    protected String baseUrl;
    /** Result callback used by the response handling template. */
    protected ApiCallback<T> callback;
    /** Optional string callback. */
    protected SimpleCallback<String> errorCallback;
    /** Request instance passed to the HTTP layer. */
    protected RequestParams request;
    /** Number of request attempts. */
    protected int retryCount = 0;
    /** requestMethod. */
    protected RequestMethod method = RequestMethod.POST;// 默认post请求

    /**
     * getApiPath runs here, during construction, so a subclass must return its path without
     * relying on its own instance fields, which are not yet assigned at this point.
     */
    public BaseApi(int protocol) {
        this.protocol = protocol;
        this.context = SDKUtils.getContext();
        // Eight random digits. It is sent with the request, used in log prefixes and copied into
        // errors built from the response.
        this.tid = StringUtils.randomNumeric(8);
        this.hostInfo = new DomainEntry(getHostInfo());
        // Must follow the hostInfo assignment. It moves the host that last answered to the front,
        // so attempt 0 tries that host first.
        loadHostOrder();
    }

    public BaseApi(int protocol, RequestMethod method) {
        this.protocol = protocol;
        this.context = SDKUtils.getContext();
        this.tid = StringUtils.randomNumeric(8);
        this.hostInfo = new DomainEntry(getHostInfo());
        this.method = method;
        loadHostOrder();
    }

    public BaseApi(String baseUrl, int protocol, RequestMethod method) {
        this.protocol = protocol;
        this.context = SDKUtils.getContext();
        this.tid = StringUtils.randomNumeric(8);
        this.hostInfo = new DomainEntry(getHostInfo());
        this.method = method;
        this.baseUrl = baseUrl;
        loadHostOrder();
    }

    protected boolean isEncryptRequest() {
        return true;
    }

    protected boolean isEncryptResponse() {
        return true;
    }

    /**
     * Returns whether the query string is sent encrypted as {@code enc=...}.
     *
     * @return {@code true} if the query string needs encryption.
     */
    protected boolean isEncryptBody() {
        return false;
    }

    private String getAcceptLanguage() {
        Locale locale = LanguageUtils.getDefaultLocale(SDKUtils.getContext());
        String language = StringUtils.nullToEmpty(locale.getLanguage());
        // Only simplified Chinese for China gets a region tag. Every other locale sends its bare
        // language, e.g. zh_TW sends zh and en_US sends en.
        if (TextUtils.equals("zh", language.toLowerCase()) && locale.getCountry().equalsIgnoreCase("cn")) {
            language = "zh-CN";
        }
        return language;
    }

    /**
     * Adds one query parameter.
     */
    public void putMainParam(String name, Object value) {
        setMainParam(name, value, true);
    }

    /**
     * Adds one header parameter.
     */
    public void setRct(String rct) {
        putHeaderParam("rct", rct);
    }

    protected DomainEntry getHostInfo() {
        DomainEntry domainInfo = DomainConfigManager.getInstance().getDomainInfo(getApiPath());
        // A path with no configuration still yields an entry, so hostInfo is never null.
        return domainInfo == null ? new DomainEntry("", null) : domainInfo;
    }

    protected void saveHostIndex(int index) {
        // The index points into the reordered hostInfo list. It is translated back to a position
        // in the configured order by matching the host string, because loadHostOrder reads it
        // against that order. Example: configured [a,b,c], reordered [c,a,b]; success at index 1
        // (a) stores 0.
        int hostIndex = findHostIndex(getHost(index));
        DomainConfigManager.getInstance().setRetryCount(getApiPath(), hostIndex);
    }

    protected abstract String getApiPath();

    protected abstract String getCacheKey();

    protected String getAppKey() {
        return DataManager.getInstance().loadGlobalData(context).getAppKey();
    }

    /**
     * Builds the log prefix for one API request.
     */
    protected String getLogPrefix() {
        // Example: tid 12345678 and protocol 3 give "tid[12345678], 3: ".
        String prefix = protocol + ": ";
        if (StringUtils.isEmpty(tid)) {
            return prefix;
        } else {
            return "tid[" + tid + "], " + prefix;
        }
    }

    /**
     * Returns the URL suffix appended to the selected host.
     */
    protected String getSuffix() {
        return "";
    }

    /**
     * Returns the concrete API name used in tracking and diagnostics.
     */
    protected String getApiName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Returns whether the device currently has network connectivity.
     */
    protected boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(context);
    }

    /**
     * Starts the asynchronous request execution.
     */
    public void execute() {
        // Preparation and sending both run on netExecutor, so the caller's thread never blocks.
        // Results arrive on callbackExecutor, which is the main executor by default.
        netExecutor.execute(new Runnable() {
            @Override
            public void run() {
                prepareRequest();
                if (request != null) {
                    doRequest();
                }
            }
        });
    }

    protected void doRequest() {
        // Counts every execution, including those started by retryRequest. notifyError compares
        // this count with getMaxRetry.
        retryCount++;
        ErrorInfo overrideError = getOverrideError();
        // An override error ends the attempt before the network check. It still counts as an
        // attempt and goes through notifyError's retry rule.
        if (overrideError != null) {
            notifyError(overrideError);
            return;
        }

        if (!isNetworkAvailable()) {// 网络不可用
            failWithCode(ApiErrors.ERROR_NO_NETWORK);
            return;
        }

        // The request is normally built in execute already. Retries reuse that request, so
        // parameters set after preparation are not sent.
        if (request == null) {
            prepareRequest();
            if (request == null) {
                return;
            }
        }
        sendRequest(0);
    }

    protected void loadHostOrder() {
        int retryCount = DomainConfigManager.getInstance().getRetryCount(getApiPath());
        // Zero means the first configured host succeeded last time, so nothing moves. Otherwise
        // that host goes to the front and the rest keep their order: [a,b,c] with stored index 2
        // becomes [c,a,b].
        if (retryCount > 0) {
            String remove = hostInfo.getUrls().remove(retryCount);
            hostInfo.getUrls().add(0, remove);
        }
    }

    private int findHostIndex(String host) {
        // An empty host, a missing configuration and an unmatched host all map to 0, the first
        // configured host.
        if (TextUtils.isEmpty(host)) {
            return 0;
        }
        DomainEntry domainEntry = getHostInfo();
        if (domainEntry == null || CollectionUtil.isEmpty(domainEntry.getUrls())) {
            return 0;
        }
        for (int i = 0; i < domainEntry.getUrls().size(); i++) {
            if (TextUtils.equals(domainEntry.getUrls().get(i), host)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Adds one request query parameter.
     */
    public void setMainParam(String name, Object value, boolean override) {
        // Empty names are dropped. TreeMap keeps keys sorted, so parameters are iterated in key
        // order, not insertion order.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        if (mainParams == null) {
            mainParams = new TreeMap<>();
        }
        CollectionUtil.put(mainParams, name, value, override);
    }

    protected String encodeMainParams() throws Exception {
        return HttpUtil.buildQuery(mainParams, true, true);
    }

    protected boolean isCacheValid() {
        String key = getCacheKey();
        return SDKUtils.showTestModeToast(key);
    }

    protected String getHostUrl(int hostIndex) {
        return getHost(hostIndex) + getSuffix();
    }

    /**
     * Adds one request body parameter, overwriting an existing key.
     */
    public void putPostParam(String name, Object value) {
        setPostParam(name, value, true);
    }

    /**
     * Adds one request body parameter.
     */
    public void setPostParam(String name, Object value, boolean override) {
        // Same rules as setMainParam, applied to the body map.
        if (StringUtils.isEmpty(name)) {
            return;
        }
        if (postParams == null) {
            postParams = new TreeMap<>();
        }
        CollectionUtil.put(postParams, name, value, override);
    }

    protected void failWithCode(int errorCode) {
        ErrorInfo errorInfo = buildError(errorCode);
        notifyError(errorInfo);
    }

    /**
     * Adds multiple query parameters, overwriting existing keys by default.
     */
    public void putMainParams(Map<String, Object> params) {
        setMainParams(params, true);
    }

    /**
     * Adds multiple query parameters.
     */
    public void setMainParams(Map<String, Object> params, boolean override) {
        // A null or empty map leaves existing parameters untouched and does not create the map.
        if (params == null || params.isEmpty()) {
            return;
        }
        if (mainParams == null) {
            mainParams = new TreeMap<>();
        }
        CollectionUtil.putAll(params, mainParams, override);
    }

    /**
     * Builds the query string and the body, then creates {@link #request}.
     */
    private void prepareRequest() {
        String mainRequest;
        try {
            // Each of the four stages below fails the request with its own code, either on an
            // exception or on empty output from non-empty input. Empty input is allowed and sends
            // no query or body.
            mainRequest = StringUtils.nullIfEmpty(encodeMainParams());
        } catch (Exception e) {
            failWithCode(ApiErrors.ERROR_BUILD_PARAMS);
            return;
        }
        // Non-empty parameters must yield a non-empty query. No parameters yield a null query,
        // which is accepted.
        if (mainParams != null && !mainParams.isEmpty() && StringUtils.isEmpty(mainRequest)) {
            failWithCode(ApiErrors.ERROR_BUILD_PARAMS);
            return;
        }

        String encodeMainRequest;
        try {
            encodeMainRequest = buildEncParam(mainRequest);
        } catch (Exception e) {
            failWithCode(ApiErrors.ERROR_ENCODE_PARAMS);
            return;
        }
        // buildEncParam signals an encryption failure with an empty string, not with an exception.
        if (!StringUtils.isEmpty(mainRequest) && StringUtils.isEmpty(encodeMainRequest)) {
            failWithCode(ApiErrors.ERROR_ENCRYPT_PARAM);
            return;
        }

        String body;
        try {
            body = StringUtils.nullIfEmpty(buildPostBody());
        } catch (Exception e) {
            failWithCode(ApiErrors.ERROR_BUILD_HEADER);
            return;
        }
        // A body build failure maps to ERROR_BUILD_HEADER whether it was thrown or came back
        // empty.
        if (postParams != null && !postParams.isEmpty() && StringUtils.isEmpty(body)) {
            failWithCode(ApiErrors.ERROR_BUILD_HEADER);
            return;
        }

        String encodeBody;
        try {
            // Exceptions here map to ERROR_SIGN. An empty result from a non-empty body maps to
            // ERROR_BUILD_BODY.
            encodeBody = encodeBody(body);
        } catch (Exception e) {
            failWithCode(ApiErrors.ERROR_SIGN);
            return;
        }
        if (!StringUtils.isEmpty(body) && StringUtils.isEmpty(encodeBody)) {
            failWithCode(ApiErrors.ERROR_BUILD_BODY);
            return;
        }

        // The request always starts on host 0. retryOrFail later swaps the base URL on this same
        // object.
        RequestParams builtRequest = buildRequest(getHostUrl(0), encodeMainRequest, encodeBody);
        this.request = customizeRequest(builtRequest);
    }

    /**
     * Builds the request body from {@link #postParams}.
     *
     * @return Form-style body fields; subclasses may return another format.
     */
    protected String buildPostBody() throws UnsupportedEncodingException {
        // With no body parameters the body is empty, which prepareRequest turns into null.
        if (postParams == null) {
            return "";
        }
        return HttpUtil.buildQuery(postParams, true, false);
    }

    /**
     * Adds multiple request body parameters, overwriting existing keys by default.
     */
    public void putPostParams(Map<String, Object> params) {
        setPostParams(params, true);
    }

    /**
     * Adds multiple request body parameters.
     */
    public void setPostParams(Map<String, Object> params, boolean override) {
        if (params == null || params.isEmpty()) {
            return;
        }
        if (postParams == null) {
            postParams = new TreeMap<>();
        }
        CollectionUtil.putAll(params, postParams, override);
    }

    /**
     * Adds one header parameter.
     */
    public void putHeaderParam(String name, Object value) {
        // Null values are dropped here, unlike query and body parameters. buildRequest calls
        // toString on each stored value.
        if (StringUtils.isEmpty(name) || value == null) {
            return;
        }
        if (headerParams == null) {
            headerParams = new TreeMap<>();
        }
        CollectionUtil.put(headerParams, name, value, true);
    }

    /**
     * Sets the result callback.
     */
    public BaseApi<T> setCallback(ApiCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Sets the result callback and the string callback.
     */
    public BaseApi<T> setCallbacks(ApiCallback<T> callback, SimpleCallback<String> errorCallback) {
        this.callback = callback;
        this.errorCallback = errorCallback;
        return this;
    }

    /**
     * Sets the executor used for the HTTP request.
     */
    public BaseApi<T> setNetExecutor(Executor netExecutor) {
        // Null keeps the current executor instead of clearing it.
        if (netExecutor != null) {
            this.netExecutor = netExecutor;
        }
        return this;
    }

    /**
     * Sets the executor used to deliver callbacks.
     */
    public BaseApi<T> setCallbackExecutor(Executor callbackExecutor) {
        if (callbackExecutor != null) {
            this.callbackExecutor = callbackExecutor;
        }
        return this;
    }

    /**
     * Sends the current request with the specified host retry index.
     *
     * @param hostRetryIndex Index in the configured host list.
     */
    protected void sendRequest(int hostRetryIndex) {
        HttpResponse result;
        try {
            // An exception, a null response, a non-200 status and an empty body are all handed to
            // retryOrFail with the current host index.
            result = HttpUtil.request(request);
        } catch (Exception e) {
            ErrorInfo errorInfo = toErrorInfo(e);
            retryOrFail(errorInfo, hostRetryIndex);
            return;
        }
        if (result == null) {// 返回值为空
            ErrorInfo errorInfo = buildError(ApiErrors.ERROR_NULL_RESPONSE);
            retryOrFail(errorInfo, hostRetryIndex);
            return;
        }
        if (result.getStatusCode() != 200) {// 返回状态码
            // The HTTP status fills the placeholder of the error text, e.g. 503.
            ErrorInfo errorInfo = new ErrorInfo(ApiErrors.ERROR_REQUEST_FAIL_MSG, ApiErrors.getErrorText(context, ApiErrors.ERROR_REQUEST_FAIL_MSG, result.getStatusCode()));
            retryOrFail(errorInfo, hostRetryIndex);
            return;
        }
        if (StringUtils.isEmpty(result.getBody())) {
            ErrorInfo errorInfo = buildError(ApiErrors.ERROR_EMPTY_RESPONSE);
            retryOrFail(errorInfo, hostRetryIndex);
            return;
        }
        // Only a non-empty 200 response records this host as the preferred one for later
        // instances.
        saveHostIndex(hostRetryIndex);
        DomainConfigManager.getInstance().recordFailure(true);

        handleResponse(result);
    }

    /**
     * Moves to the next configured host when the error is retryable; otherwise fails directly.
     */
    protected void retryOrFail(ErrorInfo errorInfo, int hostRetryIndex) {
        // Non-retryable codes fail at once, without trying the other hosts.
        if (!isRetryableCode(errorInfo.getErrorCode())) {
            notifyError(errorInfo);
            return;
        }

        int nextIndex = hostRetryIndex + 1;
        // Hosts are tried in list order by recursion, one level per host. With 3 hosts, a failure
        // at index 0 moves to 1, then to 2, then gives up.
        if (nextIndex <= hostInfo.getUrls().size() - 1) {
            String hostUrl = getHostUrl(nextIndex);
            request.setBaseUrl(hostUrl);
            sendRequest(nextIndex);
        } else {
            if (shouldClearSession()) {
                // The configuration is refreshed only after the last host has failed, and only
                // when shouldClearSession allows it.
                DomainConfigManager.getInstance().fetchConfig(true);
            }
            notifyError(errorInfo);
        }
    }

    /**
     * Returns whether the domain configuration is refreshed once every host has failed.
     */
    protected boolean shouldClearSession() {
        return false;
    }

    /**
     * Applies subclass-specific request customization before execution.
     *
     * @param request Request generated by the common flow.
     * @return Request to send.
     */
    protected RequestParams customizeRequest(RequestParams request) {
        return request;
    }

    protected ErrorInfo toErrorInfo(Exception exception) {
        // Timeouts and DNS failures get their own codes. Every other exception becomes
        // ERROR_REQUEST_FAIL_NET. All three are retryable on the next host.
        if (exception instanceof SocketTimeoutException) {
            return new ErrorInfo(ApiErrors.ERROR_TIMEOUT, ApiErrors.getErrorText(context, ApiErrors.ERROR_TIMEOUT));
        } else if (exception instanceof UnknownHostException) {
            return new ErrorInfo(ApiErrors.ERROR_TIMEOUT_HOST, ApiErrors.getErrorText(context, ApiErrors.ERROR_TIMEOUT_HOST));
        }
        return new ErrorInfo(ApiErrors.ERROR_REQUEST_FAIL_NET, ApiErrors.getErrorText(context, ApiErrors.ERROR_REQUEST_FAIL_NET));
    }

    protected boolean isRetryableCode(int errorCode) {
        boolean isValid = true;
        // These codes move on to the next host. The set differs from ApiErrors.isRecoverableCode,
        // which also counts ERROR_NO_NETWORK and leaves out ERROR_EMPTY_RESPONSE.
        switch (errorCode) {
            case ApiErrors.ERROR_REQUEST_FAIL_NET:// 网络请求失败
            case ApiErrors.ERROR_REQUEST_FAIL_MSG:// 返回状态码非200
            case ApiErrors.ERROR_EMPTY_RESPONSE:// 返回值为空
            case ApiErrors.ERROR_TIMEOUT:// 接口超时
            case ApiErrors.ERROR_TIMEOUT_HOST:// dns 解析失败
                isValid = true;
                break;
            default:
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * Retries the request when allowed; otherwise dispatches the failure callback and reports
     * behaviour tracking data.
     */
    protected void notifyError(final ErrorInfo errorInfo) {
        // A re-run applies only to internal codes that are not host-retryable, such as no network,
        // a null response, or decryption and JSON errors. Host-level failures have already been
        // tried on every host.
        if (shouldRetry(errorInfo) && retryCount < getMaxRetry()) {
            retryRequest(request);
        } else {
            // Copies the body's reqId onto the error when it is present.
            if (postParams != null && postParams.containsKey("reqId")) {
                errorInfo.setRequestId(String.valueOf(postParams.get("reqId")));
            }
            if (request != null) {
                errorInfo.setRequestUrl(request.getUrl());
            }
            // 行为跟踪
            BehaviourTracker.getInstance().track(errorInfo);

            callbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Without a callback the error is only tracked.
                    if (callback != null) {
                        callback.onError(errorInfo);
                    }
                }
            });
        }
    }

    protected boolean shouldRetry(ErrorInfo errorInfo) {
        // Example: ERROR_DECRYPT_JSON (-100006) qualifies. ERROR_TIMEOUT is excluded as
        // host-retryable, and server codes like 11300 are excluded as not internal.
        return ApiErrors.isInternalError(errorInfo) && !isRetryableCode(errorInfo.getErrorCode());
    }

    /**
     * Returns local error mapped to the current request/profile. Null means the request can be sent.
     */
    protected ErrorInfo getOverrideError() {
        return null;
    }

    /**
     * Returns the maximum number of request executions for the current API.
     */
    protected int getMaxRetry() {
        // With the default of 1, retryCount is already 1 after the first attempt. notifyError
        // therefore never re-runs the request unless a subclass raises this value.
        return 1;
    }

    /**
     * Returns the delay before a retry, in seconds.
     */
    protected int getRetryDelaySeconds() {
        // The delay is applied as 2 * 1000 = 2000 ms of sleep on the network thread before each
        // re-run.
        return 2;
    }

    /**
     * Returns the host URL for the given retry index.
     */
    protected String getHost(int retryCount) {
        // A fixed baseUrl wins for every index, so rotating hosts resends to the same URL.
        if (StringUtils.isNotEmpty(baseUrl)) {
            return baseUrl;
        }
        // Indexes past the end clamp to the last host: with 3 hosts, index 5 gives index 2. An
        // empty list clamps to -1 and returns an empty host.
        if (retryCount > hostInfo.getUrls().size() - 1) {
            retryCount = hostInfo.getUrls().size() - 1;
        }
        if (retryCount < 0) {
            return "";
        }
        // 返回对应域名
        return hostInfo.getUrls().get(retryCount);
    }

    private RequestParams buildRequest(String baseUrl, String mainParams, String bodyParams) {
        RequestParams request = new RequestParams();

        request.setBaseUrl(baseUrl);
        request.setQueryString(mainParams);
        request.setBody(bodyParams);
        request.setMethod(method);
        request.setTid(tid);

        request.addHeader("Accept-Language", getAcceptLanguage());
        request.addHeader("prot", String.valueOf(protocol));
        request.addHeader("aid", DataManager.getInstance().getGlobalData().getDeviceId());

        request.addHeader("sver", String.valueOf(SdkBuildConfig.VERSION_CODE));

        request.addHeader("ai", DataManager.getInstance().getGlobalData().getDeviceId());

        String channelId = SuperSdkManager.getInstance().getChannelIdString(context);
        request.addHeader("ci", channelId);

        String packetId = DataManager.getInstance().getGlobalData().getPacketId();
        request.addHeader("pi", packetId);

        request.addHeader("pf", "1");

        request.addHeader("cv", String.valueOf(SdkBuildConfig.VERSION_CODE));

        request.addHeader("token", "");

        // 超级扩展
        if (headerParams != null) {
            // Extension headers are added after the fixed headers.
            for (Map.Entry<String, Object> entry : headerParams.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue().toString());
            }
        }

        return request;
    }

    /**
     * Wraps the encrypted query string as {@code enc=...} when {@link #isEncryptBody()} is set.
     *
     * @param mainRequest Plain query string.
     * @return Query string to send; empty when encryption failed.
     */
    protected String buildEncParam(String mainRequest) {
        if (!isEncryptBody()) {
            return mainRequest;
        }
        String encData = encryptData(mainRequest, getAppKey());
        // When encryption is on, a failure returns empty, which prepareRequest reports as
        // ERROR_ENCRYPT_PARAM.
        if (StringUtils.isEmpty(encData)) {
            return "";
        }
        return "enc=" + encData;
    }

    protected String encodeBody(String body) {
        if (isEncryptRequest()) {
            // An encryption failure yields an empty string here. prepareRequest reports it as
            // ERROR_BUILD_BODY when the body was non-empty.
            return StringUtils.nullToEmpty(encryptData(body, getAppKey()));
        } else {
            return body;
        }
    }

    /**
     * Converts the response JSON into the final result object.
     *
     * @param json Whole response JSON returned by the server.
     * @return Parsed business object passed to the success callback.
     */
    protected abstract T parseResult(JSONObject json) throws Exception;

    protected String encryptData(String data, String key) {
        // Empty input returns empty without calling the cipher. Exceptions are swallowed, so
        // callers can detect failure only by an empty result.
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        try {
            return CipherUtil.encrypt(data, key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decrypts the response text when {@link #isEncryptResponse()} is set; returns an empty string
     * on failure.
     */
    protected String decryptData(String data, String key) {
        if (!isEncryptResponse()) {
            return data;
        }
        // A failed decrypt returns empty, which handleResponse reports as ERROR_DECRYPT_JSON.
        try {
            return CipherUtil.decrypt(data, key);
        } catch (Exception e) {
            return "";
        }
    }

    protected void retryRequest(RequestParams request) {
        // Blocks the current network thread for the delay, then runs a full attempt again, which
        // increments retryCount.
        ThreadPoolHelper.sleep(getRetryDelaySeconds() * 1000);
        doRequest();
    }

    protected void handleResponse(HttpResponse result) {
        // Starts as ERROR_RESPONSE_INVALID with this request's tid. Each failure path below
        // overwrites the code and message but keeps the tid and any risk scene.
        ErrorInfo errorInfo = new ErrorInfo(ApiErrors.ERROR_RESPONSE_INVALID, ApiErrors.getErrorText(context, ApiErrors.ERROR_RESPONSE_INVALID), tid, null);
        try {
            // Only the first risk-scene header value is kept.
            List<String> headers = result.getHeaders().get("risk-scene");
            if (CollectionUtil.isNotEmpty(headers)) {
                // 风控场景
                errorInfo.setRiskScene(StringUtils.nullToEmpty(headers.get(0)));
            }
            String resultBody = result.getBody();
            if (isEncryptResponse()) {
                resultBody = decryptData(resultBody, getAppKey());
                if (StringUtils.isEmpty(resultBody)) {// 对返回的数据解密失败
                    errorInfo.setErrorCode(ApiErrors.ERROR_DECRYPT_JSON);
                    errorInfo.setErrorMsg(ApiErrors.getErrorText(context, ApiErrors.ERROR_DECRYPT_JSON));
                    notifyError(errorInfo);
                    return;
                }
            }
            ApiResult<T> apiResult = new ApiResult<>();
            JSONObject resultObj = new JSONObject(resultBody);
            apiResult.setCode(JsonUtil.getInt(resultObj, "status"));
            apiResult.setMessage(JsonUtil.getString(resultObj, "errorMsg"));

            ResultMeta resultMetaInfo = new ResultMeta();
            JSONObject meta = resultObj.optJSONObject("meta");
            if (meta != null) {
                resultMetaInfo.setTid(JsonUtil.getString(meta, "tid"));
            }
            // When meta yields no tid, the top-level tid is used instead.
            if (resultMetaInfo.tid == null) {
                resultMetaInfo.setTid(resultObj.optString("tid"));
            }
            apiResult.setErrorInfo(resultMetaInfo);

            // A non-success status takes its error code from the separate error field, with the
            // alert type defaulting to 0.
            if (!isSuccess(apiResult)) {// 过滤掉一些错误code
                // 非业务流程，都视为请求出错，走error回调
                errorInfo.setErrorCode(JsonUtil.getInt(resultObj, "error"));
                errorInfo.setErrorMsg(apiResult.getMessage());
                errorInfo.setServerTid(apiResult.getErrorMessage());
                errorInfo.setAlertType(JsonUtil.getInt(resultObj, "type", 0));
                notifyError(errorInfo);
                return;
            }
            // 获取result
            T response = parseResult(new JSONObject(resultBody));
            apiResult.setData(response);

            ApiResult<T> preResponse = preprocessResult(apiResult);
            // Success is judged on apiResult, not on preResponse, so a different object returned
            // by preprocessResult does not change the outcome.
            if (isSuccess((ApiResult<?>) apiResult)) {
                // 行为追踪
                BehaviourEventBuilder.getInstance().add(preResponse.getData(), new SdkResult(request.getUrl(), preResponse.getErrorMessage()));
                notifySuccess(preResponse.getData());
            } else {
                errorInfo.setErrorCode(apiResult.getCode());
                errorInfo.setErrorMsg(apiResult.getMessage());
                errorInfo.setServerTid(apiResult.getErrorMessage());
                // 行为跟踪
                notifyError(errorInfo);
            }
        } catch (Exception e) {
            // Any exception in this block, including one from parseResult or preprocessResult, is
            // reported as ERROR_JSON_PARSE.
            errorInfo.setErrorCode(ApiErrors.ERROR_JSON_PARSE);
            errorInfo.setErrorMsg(ApiErrors.getErrorText(context, ApiErrors.ERROR_JSON_PARSE));
            notifyError(errorInfo);
        }
    }

    /**
     * Returns whether a business response represents success.
     *
     * <p>Most APIs use code 200. APIs that use another success code override this method.
     *
     * @param result Business result wrapper.
     * @return {@code true} if the response should be treated as successful.
     */
    protected boolean isSuccess(ApiResult<?> result) {
        return result.getCode() == 200;
    }

    /**
     * Returns preprocessed business data to process the response and return the preprocessed data.
     */
    protected ApiResult<T> preprocessResult(ApiResult<T> result) {
        return result;
    }

    /**
     * Dispatches the success callback on the callback executor.
     */
    protected void notifySuccess(final T response) {
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    /**
     * Logs the end of a request; FinishRunnable calls it just before finish.
     */
    static void beforeFinish(BaseApi<?> api) {
        Logger.debug(TAG, api.getLogPrefix() + "finish");
    }

    /**
     * Drops the callbacks once the request has given its one outcome.
     */
    void finish() {
        callback = null;
        errorCallback = null;
    }

    private ErrorInfo buildError(int code) {
        ErrorInfo errorInfo = new ErrorInfo(code, ApiErrors.getErrorText(context, code));
        if (request != null) {
            errorInfo.setRequestUrl(request.getUrl());
        }
        return errorInfo;
    }

    private static boolean isTokenExpired(ErrorInfo errorInfo) {
        return errorInfo.getErrorCode() == ApiErrors.CODE_TOKEN_EXPIRED;
    }

    private static void reportError(String apiName, ErrorInfo errorInfo, SimpleCallback<String> callback) {
        // 行为跟踪
        String user_id = DataManager.getInstance().getInnerUserData().getUserId();
        BehaviourTracker.getInstance().trackError(errorInfo.getServerTid(), apiName, user_id);

        HashMap<String, String> errorMap = new HashMap<>();
        if (StringUtils.isNotEmpty(apiName)) {
            errorMap.put("code", apiName);
        }
    }
}
