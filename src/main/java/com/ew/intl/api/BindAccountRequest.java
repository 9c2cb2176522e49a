package com.ew.intl.api;

import com.ew.intl.bean.BindAccountData;

/**
 * Binds a third-party account to the current account.
 */
public class BindAccountRequest extends ApiRequest<BindAccountData> {

    public BindAccountRequest(int protocol) {
        super(protocol, SERVICE_LOGIN, PROTOCOL_PATH);
    }

    @Override
    protected BindAccountData parseData(Object data) throws Exception {
        return BindAccountData.parse(asObject(data));
    }
}
