package com.ew.intl.api;

import com.ew.intl.bean.InheritanceCodeData;

/**
 * Sets the inheritance code of the current account; answers with the account it belongs to.
 */
public class InheritanceCodeRequest extends ApiRequest<InheritanceCodeData> {

    public InheritanceCodeRequest(int protocol) {
        super(protocol, SERVICE_LOGIN, PROTOCOL_PATH);
    }

    @Override
    protected InheritanceCodeData parseData(Object data) throws Exception {
        return InheritanceCodeData.parse(asObject(data));
    }
}
