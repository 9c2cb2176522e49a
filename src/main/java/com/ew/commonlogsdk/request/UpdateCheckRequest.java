package com.ew.commonlogsdk.request;

import android.util.Log;

import com.ew.commonlogsdk.bean.UpdateInfo;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.PrefUtils;
import com.ew.commonlogsdk.util.net.NetRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查更新请求接口
 *
 *
 */
class UpdateCheckRequest extends BaseRequest<UpdateInfo> {

    private int domainType;

    /**
     * 读取当前的域名类型
     */
    UpdateCheckRequest() {
        domainType = readDomainType();
    }

    /**
     * 读取域名类型, 默认1
     * @return 0 或 1
     */
    private int readDomainType() {
        // Only a stored 0 stays 0. Any other value, or no stored value, becomes 1.
        Integer type = PrefUtils.getInteger(Constants.PrefKeys.KEY_INIT_DOMAIN_TYPE, 1);
        return 0 == type ? 0 : 1;
    }

    @Override
    protected void notifySuccess(UpdateInfo update) {
        // Routed through deliverUpdate so a subclass can intercept the result. super.notifySuccess
        // keeps the cancel check and the callback executor.
        deliverUpdate(update);
    }

    @Override
    protected UpdateInfo parseBody(String body) {
        return parseUpdateResponse(body);
    }

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected NetRequest processRequest(NetRequest request) {
        request = super.processRequest(request);
        request.setMethod(RequestMethod.GET);
        return request;
    }

    protected void deliverUpdate(UpdateInfo update) {
        super.notifySuccess(update);
    }

    protected UpdateInfo parseUpdateResponse(String respones) {
        UpdateInfo update = new UpdateInfo();
        try {
            // The base class passes "data" as a JSON string, so it is parsed a second time. On a
            // JSON error the partly filled object is returned, never null.
            JSONObject result = new JSONObject(respones);
            JSONObject jsresult = new JSONObject(result.getString("data"));
            int isnew = jsresult.getInt("isnew");
            update.setIsNew(isnew);
            update.setLast(jsresult.getString("last"));
        }catch (JSONException e) {
            Log.d("eevent", "check update error" + e);
        }

        return update;
    }

    @Override
    protected boolean isPlainTextBody() {
        return false;
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return false;
    }

    /**
     * Only retry reads this, and retry is never reached while shouldRetry returns false.
     */
    @Override
    protected int getRetryDelay() {
        // 10秒后重连, 不要太频繁
        return 10;
    }
}
