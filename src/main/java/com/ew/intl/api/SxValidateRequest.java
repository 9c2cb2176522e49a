package com.ew.intl.api;

import com.ew.intl.open.SXValidateData;

/**
 * Validation of a purchase of the sx store for an SDK order.
 */
public class SxValidateRequest extends ApiRequest<SXValidateData> {

    public SxValidateRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected SXValidateData parseData(Object data) throws Exception {
        return SXValidateData.parse(asObject(data));
    }
}
