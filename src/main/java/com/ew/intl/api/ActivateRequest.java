package com.ew.intl.api;

import com.ew.intl.bean.ActivateData;
import com.ew.intl.util.SpUtil;
import com.ew.intl.util.StringUtil;

/**
 * Activation of the device for the app; once it succeeds it is remembered and not sent again.
 */
public class ActivateRequest extends ApiRequest<ActivateData> {

    public ActivateRequest(int protocol) {
        super(protocol, SERVICE_INIT, PROTOCOL_PATH);
    }

    @Override
    protected ActivateData parseData(Object data) throws Exception {
        return ActivateData.parse(asObject(data));
    }

    @Override
    protected void onResult(ActivateData result) {
        // Any non-empty value marks the device activated.
        String activation = result == null ? null : result.getActivation();
        SpUtil.putString("activation", StringUtil.isEmpty(activation) ? String.valueOf(System.currentTimeMillis()) : activation);
    }
}
