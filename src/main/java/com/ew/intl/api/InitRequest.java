package com.ew.intl.api;

import com.ew.intl.bean.GlobalData;
import com.ew.intl.bean.InitData;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;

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
        // The web pages (user center, customer service) and the community pages the answer sets.
        GlobalData global = DataManager.getInstance().getGlobalData(AccountRepository.getContext());
        global.setWebConfig(GlobalData.WebConfig.parse(answer.optJSONObject("webconfig")));
        global.setConfig(GlobalData.Config.parse(answer.optJSONObject("config")));
    }
}
