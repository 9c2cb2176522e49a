package com.ew.intl.api;

import com.ew.intl.bean.PlatUserData;

/**
 * Logs in to the account platform by account and password, with no code; answers with the platform user.
 */
public class PlatAccountLoginRequest extends ApiRequest<PlatUserData> {

    public PlatAccountLoginRequest() {
        super(0, SERVICE_PLAT, "/account-login");
    }

    @Override
    protected PlatUserData parseData(Object data) throws Exception {
        return PlatUserData.parse(asObject(data));
    }
}
