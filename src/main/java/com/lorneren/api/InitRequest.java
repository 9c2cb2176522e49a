package com.lorneren.api;

import com.lorneren.bean.InnerInitData;
import com.lorneren.data.DataManager;
import com.lorneren.util.Logger;

import org.json.JSONObject;

/**
 * 初始化接口
 */
class InitRequest extends BaseApi<InnerInitData> {
    private static final String TAG = Logger.makeTag(InitRequest.class.getName());

    public InitRequest(int protocol) {
        super(protocol);
    }

    @Override
    protected String getApiPath() {
        return "init";
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    protected InnerInitData parseResult(JSONObject json) throws Exception {
        return InnerInitData.fromJson(json);
    }

    /**
     * The init data is stored before the caller hears of it, so the steps after init read it.
     */
    @Override
    protected void notifySuccess(InnerInitData data) {
        DataManager.getInstance().saveInnerInitData(context, data);
        super.notifySuccess(data);
    }

    @Override
    protected int getMaxRetry() {
        return 3;
    }
}
