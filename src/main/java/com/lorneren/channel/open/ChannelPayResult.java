package com.lorneren.channel.open;

/**
 * A payment the channel completed: the SDK's order number and the product.
 */
public class ChannelPayResult {
    private String order;
    private String productId;

    public ChannelPayResult(String order, String productId) {
        this.order = order;
        this.productId = productId;
    }

    public String getOrder() {
        return order;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "ChannelPayResult{order='" + order + '\'' + ", productId='" + productId + '\'' + '}';
    }
}
