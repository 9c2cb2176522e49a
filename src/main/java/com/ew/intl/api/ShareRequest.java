package com.ew.intl.api;

import com.ew.intl.open.ShareData;

/**
 * The content to share for a share type.
 */
public class ShareRequest extends ApiRequest<ShareData> {

    public ShareRequest(int protocol) {
        super(protocol, SERVICE_INIT, PROTOCOL_PATH);
    }

    @Override
    protected ShareData parseData(Object data) throws Exception {
        return ShareData.parse(asObject(data));
    }
}
