/*
 * Sends a pay-service request under the given protocol; the answer's data is ignored and the
 * result is always null.
 */
package com.ew.intl.api;

/**
 * Reports a failed payment.
 */
public class PayErrorRequest extends ApiRequest<Void> {

    public PayErrorRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected Void parseData(Object data) throws Exception {
        return null;
    }
}
