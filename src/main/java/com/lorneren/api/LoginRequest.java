/*
 * Request for the "login" API path that turns the response JSON into an AgeVerifyData. Its success
 * and error overrides only pass through to BaseApi, and its cache key is a tag made from the class
 * name.
 */
package com.lorneren.api;

import com.lorneren.bean.AgeVerifyData;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;

import org.json.JSONObject;

public class LoginRequest extends BaseApi<AgeVerifyData> {
    private static final String TAG = (Logger.makeTag(LoginRequest.class.getName()));

    public LoginRequest(int protocol) {
        super(protocol);
    }

    @Override
    protected AgeVerifyData parseResult(JSONObject json) throws Exception {
        // Reads each field by its key through JsonUtil: openid, adult, timestamp and
        // agePopupMessage. adult is kept as a string and timestamp as a long.
        AgeVerifyData data = new AgeVerifyData();
        data.setOpenId(JsonUtil.getString(json, "openid"));
        data.setAdult(JsonUtil.getString(json, "adult"));
        data.setTimestamp(JsonUtil.getLong(json, "timestamp"));
        data.setAgePopupMessage(JsonUtil.getString(json, "agePopupMessage"));

        return data;
    }

    @Override
    protected void notifySuccess(AgeVerifyData data) {
        super.notifySuccess(data);
    }

    @Override
    protected void notifyError(ErrorInfo error) {
        super.notifyError(error);
    }

    @Override
    protected String getApiPath() {
        return "login";
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }
}
