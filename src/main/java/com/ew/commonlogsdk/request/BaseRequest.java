package com.ew.commonlogsdk.request;

import android.content.Context;
import android.util.Log;

import com.ew.commonlogsdk.open.Callback;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.CollectionUtils;
import com.ew.commonlogsdk.util.CryptoUtils;
import com.ew.commonlogsdk.util.JsonUtils;
import com.ew.commonlogsdk.util.LogUtils;
import com.ew.commonlogsdk.util.NetworkUtils;
import com.ew.commonlogsdk.util.StringUtils;
import com.ew.commonlogsdk.util.ThreadUtils;
import com.ew.commonlogsdk.util.log.ELogUtils;
import com.ew.commonlogsdk.util.net.NetClient;
import com.ew.commonlogsdk.util.net.NetRequest;
import com.ew.commonlogsdk.util.net.NetResponse;
import com.ew.commonlogsdk.util.net.RequestMethod;
import com.ew.commonlogsdk.util.thread.ThreadPools;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 网络请求基础封装
 *
 *
 * @param <T> 网络返回的结果
 */
abstract class BaseRequest<T> {

    /** 请求地址 */
    String baseUrl = "";
    /** 表单参数(用来参与签名) */
    protected TreeMap<String, Object> params;
    /** 请求体列表 */
    protected LinkedList<Map<String, Object>> bodyList;
    /** 扩展参数 */
    protected TreeMap<String, Object> extras;
    /** 请求体内容 */
    protected String body;
    /** 请求成功或者失败后的回调 */
    protected Callback<T> callback;
    /** 数据上下文 */
    protected Context context = ContextHolder.getContext();
    /** 请求参数, 生成方式{@link #prepareRequest(String url)} */
    protected NetRequest request;
    /** 请求执行线程池 */
    protected Executor requestExecutor = ThreadPools.getExecutor();
    /** 请求结果执行线程池 */
    protected Executor callbackExecutor = ThreadPools.getExecutor();
    /**
     * 当前请求的traceId, 用于日志排查
     */
    protected String traceId = StringUtils.randomString(8);
    /** 当前请求重试次数 */
    protected int retryCount = 0;
    /** 是否主动关闭请求 */
    protected boolean cancelled;

    /**
     * 获取当前的请求体参数
     * @return 请求体内容
     */
    public String getBody() {
        return body;
    }

    /**
     * 设置当前的请求体参数
     * <p>
     * 该请求体将作为网络请求发送
     * @param body 请求体内容
     */
    public void setBody(String body) {
        // buildRequest sends it through encodeBody. It takes no part in the signature.
        this.body = body;
    }

    /**
     * 基础请求
     */
    public BaseRequest() {}

    /**
     * 添加参数, 默认需要验签
     * @param key 参数key
     * @param value 参数值
     */
    public void putParam(String key, Object value) {
        putParam(key, value, true);
    }

    /**
     * 添加一个参数
     * @param key 参数key
     * @param value 参数值
     * @param needSign 是否需要签名
     */
    public void putParam(String key, Object value, boolean needSign) {
        // Empty keys are dropped silently. params is a TreeMap, so keys stay sorted, which fixes
        // the order of the signed text: putting b=2 and then a=1 signs "{a=1, b=2}".
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (params == null) {
            params = new TreeMap<>();
        }
        CollectionUtils.put(params, key, value, needSign);
    }

    /**
     * 添加一组参数, 默认需要验签
     * @param map 参数列表
     */
    public void putParams(Map<String, Object> map) {
        putParams(map, true);
    }

    /**
     * 添加一组参数
     * @param map 参数列表
     * @param needSign 是否需要签名
     */
    public void putParams(Map<String, Object> map, boolean needSign) {
        // A null or empty map leaves params untouched and does not create it.
        if (map == null || map.isEmpty()) {
            return;
        }
        if (params == null) {
            params = new TreeMap<>();
        }
        CollectionUtils.putAll(map, params, needSign);
    }

    /**
     * 添加一个扩展参数, 默认需要验签
     * @param key 参数key
     * @param value 参数值
     */
    public void putExtra(String key, Object value) {
        putExtra(key, value, true);
    }

    /**
     * 添加一个扩展参数
     * @param key 参数key
     * @param value 参数值
     * @param needSign 是否需要签名
     */
    public void putExtra(String key, Object value, boolean needSign) {
        // Extras stay sorted like params, and empty keys are dropped.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        if (extras == null) {
            extras = new TreeMap<>();
        }
        CollectionUtils.put(extras, key, value, needSign);
    }

    /**
     * 添加一组扩展参数, 默认需要验签
     * @param extra 参数列表
     */
    public void putExtras(Map<String, Object> extra) {
        putExtras(extra, true);
    }

    /**
     * 添加一组扩展参数
     * @param extra 参数列表
     * @param needSign 是否需要签名
     */
    public void putExtras(Map<String, Object> extra, boolean needSign) {
        if (extra == null || extra.isEmpty()) {
            return;
        }
        if (extras == null) {
            extras = new TreeMap<>();
        }
        CollectionUtils.putAll(extra, extras, needSign);
    }

    /**
     * 添加body参数
     * @param bodys 请求体列表
     */
    public void addBodyList(List<Map<String, Object>> bodys) {
        // Calling this even with an empty list makes bodyList non-null. getExtrasString then uses
        // the list, and an empty encoding fails with -100012.
        if (bodyList == null) {
            bodyList = new LinkedList<>();
        }
        if (CollectionUtils.isNotEmpty(bodys)) {
            bodyList.addAll(bodys);
        }
    }

    /**
     * 设置网络请求完成后的结果回调
     * @param cb 回调
     * @return 当前请求
     */
    public BaseRequest<T> setCallback(Callback<T> cb) {
        this.callback = cb;
        return this;
    }

    /**
     * 自定义请求执行线程池
     * @param executor 线程池
     */
    public BaseRequest<T> setRequestExecutor(Executor executor) {
        // A null executor keeps the current one.
        if (executor != null) {
            this.requestExecutor = executor;
        }
        return this;
    }

    /**
     * 自定义请求结果执行线程池
     * @param executor 线程池
     */
    public BaseRequest<T> setCallbackExecutor(Executor executor) {
        if (executor != null) {
            this.callbackExecutor = executor;
        }
        return this;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        // Only suppresses later callbacks and retries. A network call already in flight is not
        // interrupted.
        cancelled = true;
    }

    /**
     * 执行网络请求请求
     *
     * @param url 请求链接
     * @see #doRequest(String url)
     */
    public void start(String url) {
        // The url is stored so that retries, which rebuild it through getUrl, start from the same
        // base. Signing and sending both run inside the requestExecutor task.
        baseUrl = url;
        requestExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 1. 生成签名并缓存,
                prepareRequest(url);
                if (request == null) {
                    return;
                }
                // 2. 在子线程进行网络请求
                doRequest(url);
            }
        });
    }

    /**
     * 具体请求流程
     * @param url 请求链接
     */
    protected void doRequest(String url) {
        // Counted before any check, so the first attempt is 1. With getMaxRetry at 10, a request
        // makes at most 10 attempts, 9 of them retries.
        retryCount++;
        // 1. 检查前置条件
        ExError err = checkPreconditions();
        // A precondition error goes through notifyError, so it can trigger a retry just like a
        // network error.
        if (err != null) {
            notifyError(err);
            return;
        }
        // 2. 检查网络
        if (!isNetworkAvailable()) {
            notifyFailure(-100000);
            return;
        }
        // 3. 检查请求参数
        if (request == null) {
            prepareRequest(url);
            if (request == null) {
                return;
            }
        }
        // 4. 执行网络请求
        NetResponse response;
        try {
            response = NetClient.execute(request);
        } catch (Exception e) {
            Log.d(getTag(), getLogPrefix() + "requestInner: Exception: " + e);
            // Timeouts, unknown hosts and all other exceptions map to separate codes in toError.
            ExError ex = toError(e);
            notifyError(ex);
            return;
        }
        // 5. 检查网络请求返回内容
        if (response == null) {
            notifyFailure(-100002);
            return;
        }
        // Recorded before the status checks, so failed HTTP replies are logged too. Any error
        // while formatting or recording is only logged and never stops the request.
        try {
            String resultFormart =
                            "requestUrl: " + url + "\n" +
                            "Body: " + body + "\n" +
                            "sign: " + params.get("sign") +"\n" +
                            "ResponseCode: " + response.getResponseCode() + "\n" +
                            "ResponseMsg: " + response.getBody() + "\n";

            ELogUtils.getInstance().record(resultFormart);
        }catch (Exception e) {
            Log.d("ELogUtils","data error: " + e);
        }

        // This is the HTTP status. The business status in the body is checked later in
        // parseResponse. A 503 reply gives the message for -100009 followed by "(503)".
        if (response.getResponseCode() != 200) {
            ExError ex = new ExError(-100009
                    , ErrorMessages.getMessage(-100009) + "(" + response.getResponseCode() + ")");
            notifyError(ex);
            return;
        }
        if (StringUtils.isEmpty(response.getBody())) {
            notifyFailure(-100007);
            return;
        }
        // 6. 解析网络请求结果
        parseResponse(response);
    }

    /**
     * 转换为异常为错误码
     * @param e 异常
     * @return 错误码
     */
    protected ExError toError(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new ExError(-100010
                    , ErrorMessages.getMessage(-100010));
        }
        if (e instanceof UnknownHostException) {
            return new ExError(-100017
                    , ErrorMessages.getMessage(-100017));
        }
        return new ExError(-100001
                , ErrorMessages.getMessage(-100001));
    }

    /**
     * 请求前组装相关参数, 包含{@link #preprocess(java.lang.String)}
     * @param url 网络请求链接
     * @see #buildRequest(java.lang.String, java.lang.String, java.lang.String)
     * @see #processRequest(com.ew.commonlogsdk.util.net.NetRequest)
     */
    private void prepareRequest(String url) {
        // Builds, signs and caches the request. Every failure reports through notifyFailure and
        // returns before this.request is assigned.
        String sign;
        try {
            sign = StringUtils.encodeParams(getParamsString());
        } catch (Exception e) {
            notifyFailure(-100004);
            return;
        }
        // Non-empty params must yield a non-empty signature. With no params, an empty one is
        // allowed.
        if (params != null && !params.isEmpty() && StringUtils.isEmpty(sign)) {
            notifyFailure(-100004);
            return;
        }
        String processedSign;
        try {
            processedSign = preprocess(sign);
        } catch (Exception e) {
            notifyFailure(-100005);
            return;
        }
        // preprocess may not turn a non-empty signature into an empty one.
        if (!StringUtils.isEmpty(sign) && StringUtils.isEmpty(processedSign)) {
            notifyFailure(-100003);
            return;
        }
        String extra;
        try {
            extra = StringUtils.encodeParams(getExtrasString());
        } catch (Exception e) {
            notifyFailure(-100012);
            return;
        }
        // An empty encoding is accepted only when there is no body list and no extras.
        if (StringUtils.isEmpty(extra)) {
            if (bodyList != null) {
                notifyFailure(-100012);
                return;
            }
            if (extras != null && !extras.isEmpty()) {
                notifyFailure(-100012);
                return;
            }
        }
        // 生成请求体: without a body set, the body list or extras are sent
        NetRequest request = buildRequest(url, processedSign, StringUtils.isEmpty(body) ? getExtrasString() : body);
        // 执行自定义的处理
        request = processRequest(request);
        // 保存为全局变量, 供重试使用
        this.request = request;
    }

    /**
     * 处理网络响应
     * @param response 网络请求响应
     */
    private void parseResponse(NetResponse response) {
        // Created up front with traceId, so every failure path below reports the same trace id.
        ExError error = new ExError(-100016, ErrorMessages.getMessage(-100016), traceId, null);
        try {
            String allJsonStr = response.getBody();
            LogUtils.d("response", "allJsonStr: " + allJsonStr);
            // Decryption applies only when the content type contains text/plain, in any case. An
            // empty result maps to -100006.
            if (!StringUtils.isEmpty(response.getContentType()) && response.getContentType().toLowerCase().contains("text/plain")) {
                allJsonStr = decrypt(allJsonStr, getKey());
                if (StringUtils.isEmpty(allJsonStr)) {
                    error.setCode(-100006);
                    error.setMsg(ErrorMessages.getMessage(-100006));
                    notifyError(error);
                    return;
                }
            }
            final ApiResponse<T> apiResponse = new ApiResponse<>();
            JSONObject jsonAll = new JSONObject(allJsonStr);
            apiResponse.setCode(JsonUtils.getInt(jsonAll, "status"));
            apiResponse.setMsg(JsonUtils.getString(jsonAll, "msg"));
            apiResponse.setTimestamp(JsonUtils.getString(jsonAll, "timestamp"));
            // 单独解析Data
            {
                // parseBody receives a rebuilt envelope whose four fields are all strings. "data"
                // therefore arrives as a JSON string that subclasses must parse again.
                JSONObject allJson = new JSONObject();
                allJson.put("timestamp", JsonUtils.getString(jsonAll, "timestamp"));
                allJson.put("status", JsonUtils.getString(jsonAll, "status"));
                allJson.put("msg", JsonUtils.getString(jsonAll, "msg"));
                allJson.put("data", JsonUtils.getString(jsonAll, "data"));
                final T data = parseBody(allJson.toString());
                apiResponse.setData(data);
            }
            // 是否需要继续处理
            ApiResponse<T> resp = processResponse(apiResponse);
            // Success is judged on the body's status being 200 after processResponse, not on the
            // HTTP status.
            if (resp.isSuccess()) {
                notifySuccess(resp.getData());
            } else {
                Log.d(getTag(), getLogPrefix() + "check resp: " + resp);
                error.setCode(resp.getCode());
                error.setMsg(resp.getMsg());
                error.setServerTid(resp.getServerTid());
                notifyError(error);
            }
        } catch (Exception e) {
            // Any parse or parseBody exception, including malformed JSON, ends as -100008.
            Log.d(getLogTag(), getLogPrefix() + "parseResponse: error: ", e);
            error.setCode(-100008);
            error.setMsg(ErrorMessages.getMessage(-100008));
            notifyError(error);
        }
    }

    /**
     * 根据请求参数生成网络请求
     * @param url 请求链接
     * @param signature 签名
     * @param body 请求body
     * @return 网络请求体
     */
    private NetRequest buildRequest(String url, String signature, String body) {
        // Always GET here. processRequest runs afterwards and may change any field. The content
        // type follows isPlainTextBody.
        NetRequest request = new NetRequest();
        request.setUrl(url);
        // 签名
        request.setSign(signature);
        // 请求体
        request.setBody(encodeBody(body));
        // 设置发送类型
        request.setContentType(isPlainTextBody() ? "text/plain" : "application/json;charset=UTF-8");
        // 设置请求方式
        request.setMethod(RequestMethod.GET);
        // 设置traceId
        request.setTraceId(traceId);
        return request;
    }

    /**
     * 获取签名的内容, 子类可以通过这个方法修改签名的内容
     *
     * @return 签名内容
     */
    protected String getParamsString() throws Exception{
        // TreeMap.toString gives sorted "{k=v, ...}" text, e.g. "{a=1, b=2}". Subclasses override
        // this to sign a different form.
        return params == null ? "" : params.toString();
    }

    protected String getExtrasString() {
        // A non-null body list wins over extras, even when extras were also set.
        if (bodyList != null) {
            return JsonUtils.listToJson(bodyList);
        }
        if (extras == null) {
            return "";
        }
        return JsonUtils.mapToJson(extras);
    }

    /**
     * 子类可以通过这个方法修改请求体参数
     * @param body 请求体
     * @return 纯文本请求时返回加密后的内容, 否则原样返回
     */
    protected String encodeBody(String body) {
        // Only text/plain bodies are encrypted. JSON bodies pass through unchanged.
        if(!isPlainTextBody()) {
            return body;
        }
        String bodyData = StringUtils.encodeCipherText(encryptWithKey(body));
        return bodyData;
    }

    /**
     * 使用客服端自定义秘钥加密
     * @param data 需要加密的内容
     * @return 已加密的内容
     */
    protected String encryptWithKey(String data) {
        return encrypt(data, getKey());
    }

    /**
     * 成功通知, 在回调线程池中执行
     * @param t 数据
     * @see #callbackExecutor
     */
    protected void notifySuccess(final T t) {
        // Cancelled requests deliver nothing. The callback runs on callbackExecutor and may be
        // null.
        if (cancelled) {
            return;
        }
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(t);
                }
            }
        });
    }

    /**
     * 执行失败通知
     * @param errorCode 错误码
     */
    protected void notifyFailure(int errorCode) {
        notifyError(new ExError(errorCode, ErrorMessages.getMessage(errorCode)));
    }

    /**
     * 失败通知, 在回调线程池中执行
     * @param error 错误信息
     */
    protected void notifyError(final ExError error) {
        // Retries run on the current thread before any error callback. onError therefore fires
        // only once retries are exhausted or not wanted.
        if (cancelled) {
            return;
        }
        // 如果错误码尝试重试, 则尝试重新连接
        if (shouldRetry(error) && retryCount < getMaxRetry()) {
            retry(request);
            return;
        }
        // 如果达到本接口的最大重试次数, 则不再尝试重新请求
        Log.d(getTag()
                , String.format(getLogPrefix() + "第%d次请求失败, 不再重试, code=%d, msg=%s, tid=%s"
                        , retryCount, error.getCode(), error.getMsg(), error.getServerTid()));
        callbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * 重新请求
     *
     * @param request 发送的网络请求
     */
    protected void retry(NetRequest request) {
        // Blocks the calling thread for the delay in seconds (5 gives 5000 ms). It then reruns
        // doRequest against getUrl rather than the original url argument.
        ThreadUtils.sleep(getRetryDelay() * 1000);
        doRequest(getUrl());
    }


    /**
     * 接口请求路径, 优先使用子类的
     * @return 请求链接
     */
    protected String getUrl() {
        // getPath must not return null. An empty path returns the base url unchanged. Otherwise
        // exactly one slash joins them: "base" with "log" gives "base/log", and so does "base/"
        // with "log".
        String url = getBaseUrl();
        String path = getPath();
        if (path.equals("")) {
            return url;
        }
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        url += path;
        return url;
    }

    /**
     * 子类返回基础url
     * @return 基础url
     */
    protected String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 子类返回路径地址
     */
    protected abstract String getPath();

    protected abstract String getLogTag();

    protected String getKey() {
        return "key";
    }

    /**
     * 加密
     * @param data 需要加密的数据
     * @param key 用哪个秘钥加密
     * @return 加密后的内容
     */
    protected String encrypt(String data, String key) {
        // Encryption failures are swallowed and reported as "", the same as empty input.
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        try {
            return CryptoUtils.encrypt(data, key);
        } catch (Exception e) {
            // 这里不抛异常
        }
        return "";
    }

    /**
     * 加密
     * @param data 需要加密的数据
     * @param key 用哪个秘钥加密
     * @return 加密后的内容
     */
    protected String encryptBytes(byte[] data, String key) {
        if (data == null) {
            return "";
        }
        try {
            return CryptoUtils.encrypt(new String(data), key);
        } catch (Exception e) {
            // 这里不抛异常
        }
        return "";
    }

    /**
     * 解密
     * @param data 需要解密的数据
     * @param key 密钥
     * @return 解密后的结果
     */
    protected String decrypt(String data, String key) {
        // Returns the text unchanged when needsDecrypt is false. Any decryption failure returns
        // "".
        if (!needsDecrypt()) {
            return data;
        }
        try {
            return CryptoUtils.decrypt(data, key);
        } catch (Exception e) {
            // 这里不抛异常
        }
        return "";
    }

    /**
     * 网络是否可用
     * @return true: 可用
     */
    protected boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(context);
    }

    /**
     * 请求体是否以text/plain发送
     *
     * @return true: text/plain; false: json
     */
    protected boolean isPlainTextBody() {
        // Drives both the request content type and whether encodeBody encrypts.
        return false;
    }

    /**
     * 是否需要解密text/plain类型的响应
     * @return 默认true
     * @see #isPlainTextBody()
     */
    protected boolean needsDecrypt() {
        return true;
    }

    /**
     * 网络请求失败后重试间隔时间(秒), 默认5秒
     * @return 时间间隔
     */
    protected int getRetryDelay() {
        return 5;
    }

    /**
     * 是否需要重试请求
     * @return 是否请求重试
     */
    protected boolean shouldRetry(ExError error) {
        // Defaults to no retries. getMaxRetry and getRetryDelay matter only when a subclass
        // returns true.
        return false;
    }

    /**
     * 最大重试次数
     * @return 重试次数
     */
    protected int getMaxRetry() {
        // 默认可以重试10次
        return Constants.Network.MAX_RETRY;
    }

    /**
     * 当前请求的网络请求方式, 默认0
     * @return 请求方式
     */
    protected int getMethod() {
        return 0;
    }


    /**
     * 签名前对签名内容进行处理, 子类可以重写
     *
     * @param value sign的原始值
     * @return 处理后的签名内容
     */
    protected String preprocess(String value) {
        return value;
    }


    /**
     * 处理网络返回的, 业务数据
     * @param body 响应内容
     * @return 具体的业务数据
     */
    protected abstract T parseBody(String body) throws Exception;

    /**
     * 处理网络请求返回的response信息
     *
     * @param response 服务端返回的response
     * @return 处理后的response
     */
    protected ApiResponse<T> processResponse(ApiResponse<T> response) {
        return response;
    }

    /**
     * 处理网络请求
     * <p> 这个可以重写请求中某些参数
     * @param request 网络请求
     * @return 处理后的网络请求
     */
    protected NetRequest processRequest(NetRequest request) {
        // Runs once before the request is cached, so its changes also apply to every retry.
        return request;
    }

    /**
     * 检查请求的前置条件
     * @return null: 假如条件满足; 否则返回错误信息
     */
    protected ExError checkPreconditions() {
        // Called at the start of every attempt, including retries.
        return null;
    }


    /**
     * 日志前缀, 包含当前请求的traceId
     * @return 日志前缀
     */
    protected String getLogPrefix() {
        // A traceId of "ab12cd34" gives "tid[ab12cd34], ". An empty traceId gives no prefix.
        if (StringUtils.isEmpty(traceId)) {
            return "";
        }
        return "tid[" + traceId + "], ";
    }

    protected String getTag() {
        return getClass().getSimpleName();
    }
}
