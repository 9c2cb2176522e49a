/*
 * Login request, used by ApiRequests.login with protocol 100003: it turns the JSON reply into
 * InnerUserData. On success it stores that data as the global user, saves it and marks the app as
 * not first open, then hands off to the base class. On error it clears the stored user first.
 */
package com.lorneren.api;

import com.lorneren.bean.InnerUserData;
import com.lorneren.data.DataManager;
import com.lorneren.logic.DomainConfigManager;
import com.lorneren.logic.SDKUtils;
import com.lorneren.open.ErrorInfo;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;

import org.json.JSONObject;

/**
 * 此类是登录的功能类
 */
class LoginRequest2 extends BaseApi<InnerUserData>
{

	private static final String TAG = Logger.makeTag(LoginRequest2.class.getName());

    public LoginRequest2(int protocol)
    {
        super(protocol);
    }

    @Override
    protected String getApiPath()
    {
        return "login";
    }
    
    @Override
	protected String getCacheKey() {
		// The static class-name tag serves as the cache key, so every instance shares one key.
		return TAG;
	}
	
	@Override
	protected InnerUserData parseResult(JSONObject rx) throws Exception {
		InnerUserData ud = new InnerUserData();
		ud.setUserId(JsonUtil.getString(rx, "openid"));
		ud.setToken(JsonUtil.getString(rx, "channeluserid"));
		ud.setSessionId(JsonUtil.getString(rx, "username"));
		ud.setMobile(JsonUtil.getString(rx, "sign"));
		ud.setRefreshToken(JsonUtil.getString(rx, "token"));
		ud.setAvatarUrl(JsonUtil.getString(rx, "extstr"));
		ud.setTimestamp(JsonUtil.getLong(rx, "timestamp"));
		ud.setRegion(JsonUtil.getString(rx, "regCountryCode"));
		ud.setAccountId(JsonUtil.getString(rx, "loginCountryCode"));
		// showMinorsVerify gets "1" as its fallback value when it is read.
		ud.setLoginType(JsonUtil.getString(rx, "showMinorsVerify", String.valueOf(1)));
		ud.setPhone(JsonUtil.getString(rx, "ageThreshold"));
		ud.setEmail(JsonUtil.getString(rx, "agePopupMessage"));
		ud.setUpdateTime(JsonUtil.getString(rx, "emailPopupMessage"));
		ud.setExtra(JsonUtil.getString(rx, "ageEmail"));
		ud.setRealName(JsonUtil.getString(rx, "agePopupColor"));
		ud.setNickname(DomainConfigManager.getInstance().getApiUrl());
		ud.setAreaId(JsonUtil.getString(rx, "areaid"));
		return ud;
	}

    @Override
    protected void notifySuccess(InnerUserData result)
    {
        // The user is stored and saved before super.notifySuccess, so code run from the callback
        // already sees the new data.
        DataManager.getInstance().loadGlobalData(context).setUserData(result);
        DataManager.getInstance().saveGlobalData(context);
        SDKUtils.markNotFirstOpen(context);
        super.notifySuccess(result);
    }

    @Override
    protected void notifyError(ErrorInfo error)
    {
        DataManager.getInstance().clearUser(context);
        super.notifyError(error);
    }
}
