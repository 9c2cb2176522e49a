package com.ew.intl.api;

/**
 * Ends the player's session on the server.
 */
public class LogoutRequest extends ApiRequest<Void> {

    public LogoutRequest(int protocol) {
        super(protocol, SERVICE_LOGIN, PROTOCOL_PATH);
    }

    @Override
    protected Void parseData(Object data) throws Exception {
        return null;
    }
}
