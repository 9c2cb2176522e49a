package com.ew.intl.api;

/**
 * Asks whether an SDK order was paid; the protocol names the kind of order.
 */
public class CheckOrderRequest extends ApiRequest<Boolean> {

    public CheckOrderRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected Boolean parseData(Object data) throws Exception {
        // true when the server accepted the order as paid
        if (data instanceof Boolean) {
            return (Boolean) data;
        }
        org.json.JSONObject json = asObject(data);
        return json.optBoolean("success") || json.optInt("success") == 1;
    }
}
