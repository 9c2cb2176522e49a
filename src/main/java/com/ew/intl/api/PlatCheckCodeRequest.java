package com.ew.intl.api;

/**
 * Checks a code sent to a platform account.
 */
public class PlatCheckCodeRequest extends ApiRequest<Void> {

    public PlatCheckCodeRequest() {
        super(0, SERVICE_PLAT, "/check-code");
    }

    @Override
    protected Void parseData(Object data) {
        return null;
    }
}
