package com.ew.intl.api;

import com.ew.intl.open.GoogleOrderValidationData;

/**
 * Validation of a Google Play purchase for the SDK order it names.
 */
public class GoogleOrderValidateRequest extends ApiRequest<GoogleOrderValidationData> {

    public GoogleOrderValidateRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected GoogleOrderValidationData parseData(Object data) throws Exception {
        return GoogleOrderValidationData.parse(asObject(data));
    }
}
