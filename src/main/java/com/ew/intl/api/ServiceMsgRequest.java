package com.ew.intl.api;

import com.ew.intl.open.EwCustomerServiceMsgData;

/**
 * Asks customer service whether the player has unread messages.
 */
public class ServiceMsgRequest extends ApiRequest<EwCustomerServiceMsgData> {

    public ServiceMsgRequest() {
        super(0, SERVICE_CS, "/service-api/abroad/msg-status");
    }

    @Override
    protected EwCustomerServiceMsgData parseData(Object data) throws Exception {
        return EwCustomerServiceMsgData.parse(asObject(data));
    }
}
