/*
 * Holds a purchase's order id, amount and product id, each turned from null into an empty string,
 * plus a PayMethod made by PayMethod.createRandom when the object is built.
 */
package com.ew.intl.behaviour;

/**
 * The purchase the pay events describe. An empty PayInfo reports empty fields.
 */
public class PayInfo {
    private final String orderId;
    private final String amount;
    private final String productId;
    private final PayMethod payMethod;

    public PayInfo() {
        // The no-argument form gives three empty strings, so its getters never return null.
        this("", "", "");
    }

    public PayInfo(String orderId, String amount, String productId) {
        this.orderId = orderId == null ? "" : orderId;
        this.amount = amount == null ? "" : amount;
        this.productId = productId == null ? "" : productId;
        this.payMethod = PayMethod.createRandom();
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }
}
