package com.ew.intl.api;

/**
 * A request whose answer carries nothing the caller reads, sent to the service named.
 */
public class GenericRequest extends ApiRequest<Void> {

    public GenericRequest(int protocol, String service) {
        super(protocol, service, PROTOCOL_PATH);
    }

    @Override
    protected Void parseData(Object data) throws Exception {
        return null;
    }
}
