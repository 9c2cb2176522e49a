/*
 * Places a payment order on the "pay" path. It extends BaseApi, gives it the path, the cache key
 * and a parser, and the parser turns the server's answer into a PayOrder.
 */
package com.lorneren.api;

import com.lorneren.bean.PayOrder;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.Logger;

import org.json.JSONObject;

/**
 * 下单接口
 */
class PayRequest extends BaseApi<PayOrder> {
    private static final String TAG = Logger.makeTag(PayRequest.class.getName());

    public PayRequest(int protocol) {
        super(protocol);
    }

    @Override
    protected String getApiPath() {
        return "pay";
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    protected PayOrder parseResult(JSONObject json) throws Exception {
        // Each field is copied from its lowercase server key, for example "ordernum" becomes the
        // order number. What a missing key yields is left to JsonUtil.getString.
        PayOrder order = new PayOrder();
        order.setOrderNo(JsonUtil.getString(json, "ordernum"));
        order.setPrice(JsonUtil.getString(json, "price"));
        order.setCurrency(JsonUtil.getString(json, "currency"));
        order.setProductId(JsonUtil.getString(json, "productid"));
        order.setPayType(JsonUtil.getString(json, "paytype"));
        order.setPayMethod(JsonUtil.getString(json, "paymethod"));
        order.setPayMethodId(JsonUtil.getString(json, "paymethodid"));
        return order;
    }
}
