package com.ew.intl.api;

import com.ew.intl.open.WPData;

/**
 * The web pay data for a role.
 */
public class WpRequest extends ApiRequest<WPData> {

    public WpRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected WPData parseData(Object data) throws Exception {
        return WPData.parse(asObject(data));
    }
}
