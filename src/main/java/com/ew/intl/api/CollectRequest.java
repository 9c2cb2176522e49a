package com.ew.intl.api;

/**
 * Reports a game event (role created, entered, levelled up...).
 */
public class CollectRequest extends ApiRequest<Void> {

    public CollectRequest(int protocol) {
        super(protocol, SERVICE_INIT, PROTOCOL_PATH);
    }

    @Override
    protected Void parseData(Object data) throws Exception {
        return null;
    }
}
