package com.ew.intl.api;

import com.ew.intl.bean.HwValidateData;

/**
 * Validation of a Huawei purchase for an SDK order.
 */
public class HwOrderValidateRequest extends ApiRequest<HwValidateData> {

    public HwOrderValidateRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected HwValidateData parseData(Object data) throws Exception {
        return HwValidateData.parse(asObject(data));
    }
}
