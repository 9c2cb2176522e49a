package com.ew.intl.api;

import com.ew.intl.bean.InitData;
import com.ew.intl.data.DataManager;

import org.json.JSONObject;

/**
 * The app's init: its settings from the server, kept as the current init data.
 */
public class InitRequest extends ApiRequest<InitData> {

    public InitRequest(int protocol) {
        super(protocol, SERVICE_INIT, PROTOCOL_PATH);
    }

    private JSONObject answer;

    @Override
    protected InitData parseData(Object data) throws Exception {
        answer = asObject(data);
        return InitData.parse(answer);
    }

    @Override
    protected void onResult(InitData result) {
        DataManager.getInstance().setInitData(result, answer);
    }
}
