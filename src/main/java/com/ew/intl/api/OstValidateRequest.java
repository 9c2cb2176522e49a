/*
 * Sends a pay-service request under the given protocol and turns the answer's data into
 * OstValidateData, logging the product id next to the parsed result at debug level.
 */
package com.ew.intl.api;

import com.ew.intl.open.OstValidateData;
import com.ew.intl.util.LogUtil;

/**
 * Validation of a One store purchase of a product for an SDK order.
 */
public class OstValidateRequest extends ApiRequest<OstValidateData> {

    private static final String TAG = LogUtil.makeTag("OstValidateRequest");
    private final String productId;

    public OstValidateRequest(int protocol, String productId) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
        this.productId = productId;
    }

    @Override
    protected OstValidateData parseData(Object data) throws Exception {
        OstValidateData result = OstValidateData.parse(asObject(data));
        // Within this class the product id is used only in this log line.
        LogUtil.d(TAG, "validated " + productId + ": " + result);
        return result;
    }
}
