package com.ew.intl.api;

import java.util.Map;

/**
 * Sends a code to a platform account; the type says what the code is for, and is sent as
 * "type".
 */
public class PlatSendCodeRequest extends ApiRequest<Void> {
    private final int type;

    public PlatSendCodeRequest(int type) {
        super(0, SERVICE_PLAT, "/send-code");
        this.type = type;
    }

    @Override
    protected void onBuildParams(Map<String, Object> params) {
        params.put("type", type);
    }

    @Override
    protected Void parseData(Object data) {
        return null;
    }
}
