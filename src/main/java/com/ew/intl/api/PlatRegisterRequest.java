package com.ew.intl.api;

import com.ew.intl.bean.PlatUserData;

/**
 * Registers an account on the account platform, with the code sent to it; answers with the new
 * platform user.
 */
public class PlatRegisterRequest extends ApiRequest<PlatUserData> {

    public PlatRegisterRequest() {
        this("/register");
    }

    protected PlatRegisterRequest(String path) {
        super(0, SERVICE_PLAT, path);
    }

    @Override
    protected PlatUserData parseData(Object data) throws Exception {
        return PlatUserData.parse(asObject(data));
    }
}
