package com.ew.intl.api;

import com.ew.intl.open.OrderData;

/**
 * Creates an SDK order for a purchase; the answer carries the new order number.
 */
public class CreateOrderRequest extends ApiRequest<OrderData> {

    public CreateOrderRequest(int protocol) {
        super(protocol, SERVICE_PAY, PROTOCOL_PATH);
    }

    @Override
    protected OrderData parseData(Object data) throws Exception {
        return OrderData.parse(asObject(data));
    }
}
