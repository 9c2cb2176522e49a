package com.ew.intl.api;

/**
 * Sets a new password for a platform account, with the code sent to it.
 */
public class PlatResetPasswordRequest extends ApiRequest<Void> {

    public PlatResetPasswordRequest() {
        super(0, SERVICE_PLAT, "/reset-password");
    }

    @Override
    protected Void parseData(Object data) {
        return null;
    }
}
