/*
 * Base for APIs that send plain JSON and read a response of the form code/msg/data, where code 0
 * means success. It reuses BaseApi's request flow (parameter building, host retry, error dispatch)
 * but turns encryption off in both directions, serializes postParams as a JSON body and sets the
 * JSON content type. It also replaces response handling, so that the data field's text goes to the
 * subclass's parseData instead of parseResult.
 */
package com.lorneren.api;

import com.lorneren.net.HttpResponse;
import com.lorneren.net.RequestMethod;
import com.lorneren.net.RequestParams;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.StringUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

abstract class BaseCodeApi<T> extends BaseApi<T> {

    public BaseCodeApi() {
        // Protocol id 0 is sent in the prot header for every API built on this class.
        super(0);
    }

    public BaseCodeApi(RequestMethod method) {
        super(0, method);
    }

    @Override
    protected boolean isEncryptRequest() {
        return false;
    }

    @Override
    protected boolean isEncryptResponse() {
        return false;
    }

    @Override
    protected String buildPostBody() throws UnsupportedEncodingException {
        if (postParams == null) {
            return "";
        }
        // JSON replaces BaseApi's form-style body; customizeRequest sets the matching content
        // type.
        return JsonUtil.toJson(postParams);
    }

    @Override
    protected abstract String getApiPath();

    /**
     * Uses {@link #parseData(String)} to parse the direct business data.
     *
     * @return Always {@code null}; the value should be returned directly by
     * {@link #parseData(String)} instead.
     */
    @Override
    protected final T parseResult(JSONObject json) throws Exception {
        // Declared final so subclasses cannot supply a parser that the handleResponse here never
        // calls.
        return null;
    }

    protected abstract T parseData(String json) throws Exception;

    @Override
    protected boolean isSuccess(ApiResult<?> result) {
        return result.getCode() == 0;
    }

    @Override
    protected RequestParams customizeRequest(RequestParams request) {
        // With encryption off by default this picks the JSON type; text/plain applies only if a
        // subclass turns request encryption back on.
        String contentType = isEncryptRequest() ? "text/plain" : "application/json;charset=UTF-8";
        request.setContentType(contentType);
        return request;
    }

    @Override
    protected void handleResponse(final HttpResponse result) {
        // Starts as a response-invalid error carrying the local tid; each failure path below
        // overwrites the code and message before calling notifyError.
        ErrorInfo errorInfo = new ErrorInfo(ApiErrors.ERROR_RESPONSE_INVALID, ApiErrors.getErrorText(context, ApiErrors.ERROR_RESPONSE_INVALID), tid, "");
        try {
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
            // Reads code and msg instead of BaseApi's status and errorMsg, and takes no top-level
            // tid fallback or risk-scene header.
            apiResult.setCode(JsonUtil.getInt(resultObj, "code"));
            apiResult.setMessage(JsonUtil.getString(resultObj, "msg"));

            ResultMeta resultMetaInfo = new ResultMeta();
            JSONObject meta = resultObj.optJSONObject("meta");
            if (meta != null) {
                resultMetaInfo.setTid(JsonUtil.getString(meta, "tid"));
            }
            apiResult.setErrorInfo(resultMetaInfo);

            if (!isSuccess(apiResult)) {// 过滤掉一些错误code
                // 非业务流程，都视为请求出错，走error回调
                errorInfo.setErrorCode(JsonUtil.getInt(resultObj, "error"));
                // On a non-zero code, the reported error code comes from the separate error field,
                // not from code.
                errorInfo.setErrorMsg(apiResult.getMessage());
                errorInfo.setServerTid(apiResult.getErrorMessage());
                errorInfo.setAlertType(JsonUtil.getInt(resultObj, "type", 0));
                notifyError(errorInfo);
                return;
            }

            // 获取result
            String jsonResponse = resultObj.optString("data", "");
            // optString returns the data value as text, a nested object as its JSON string and an
            // absent field as empty, so parseData must handle empty input; anything it throws ends
            // in ERROR_JSON_PARSE.
            T response = parseData(jsonResponse);
            apiResult.setData(response);

            ApiResult<T> preResponse = preprocessResult(apiResult);
            // Checks the preprocessed result, so preprocessResult can turn a success into an
            // error; unlike BaseApi, no behaviour event is recorded on success.
            if (isSuccess((ApiResult<?>) preResponse)) {
                notifySuccess(preResponse.getData());
            } else {
                errorInfo.setErrorCode(apiResult.getCode());
                errorInfo.setErrorMsg(apiResult.getMessage());
                errorInfo.setServerTid(apiResult.getErrorMessage());
                // 行为跟踪
                notifyError(errorInfo);
            }
        } catch (Exception e) {
            errorInfo.setErrorCode(ApiErrors.ERROR_JSON_PARSE);
            errorInfo.setErrorMsg(ApiErrors.getErrorText(context, ApiErrors.ERROR_JSON_PARSE));
            notifyError(errorInfo);
        }
    }
}
