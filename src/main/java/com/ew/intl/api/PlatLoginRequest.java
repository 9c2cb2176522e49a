package com.ew.intl.api;

import com.ew.intl.bean.PlatUserData;

/**
 * Logs in to the account platform; answers with the platform user.
 */
public class PlatLoginRequest extends ApiRequest<PlatUserData> {

    public PlatLoginRequest() {
        super(0, SERVICE_PLAT, "/login");
    }

    @Override
    protected PlatUserData parseData(Object data) throws Exception {
        return PlatUserData.parse(asObject(data));
    }
}
