package com.lorneren.api;

import com.lorneren.bean.ActivateResult;
import com.lorneren.data.DataManager;
import com.lorneren.util.EventReporter;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;
import com.lorneren.util.CryptoUtil;

import org.json.JSONObject;

class ActivateRequest extends BaseApi<ActivateResult> {
    private static final String TAG = (Logger.makeTag(ActivateRequest.class.getName()));

    public ActivateRequest(int protocol) {
        super(protocol);
    }

    @Override
    protected String getAppKey() {
        // The stored key goes through CryptoUtil.encode before it is used as the app key.
        return CryptoUtil.encode(DataManager.getInstance().loadGlobalData(context).getKey());
    }

    @Override
    protected ActivateResult parseResult(JSONObject json) throws Exception {
        ActivateResult object = new ActivateResult();
        object.setContent(JsonUtil.getString(json, "content"));
        return object;
    }

    @Override
    protected void notifySuccess(ActivateResult result) {
        // The activation event is reported before callbacks are notified.
        EventReporter.report("activation", "1");
        super.notifySuccess(result);
    }

    @Override
    protected String getApiPath() {
        return "init";
    }

    @Override
    protected String getCacheKey() {
        // The cache key comes from the class name, so this request has its own slot.
        return TAG;
    }

    @Override
    protected int getMaxRetry() {
        // The retry limit for init is 3.
        return 3;
    }
}
