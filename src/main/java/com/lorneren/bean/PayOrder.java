/*
 * Holds an order the server created for a purchase: the order number, price and currency as text,
 * the product id, and the pay type, method and method id. Every field has a plain getter and
 * setter, and nothing is checked.
 */
package com.lorneren.bean;

/**
 * 服务端创建的订单
 */
public class PayOrder {
    private String orderNo;
    /**
     * The price is kept as text, not a number, so no rounding or parsing happens here; callers get
     * back exactly the string that was set.
     */
    private String price;
    private String currency;
    private String productId;
    private String payType;
    private String payMethod;
    private String payMethodId;

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Same as getOrderNo.
     */
    public String getOrder() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public String getPayMethodId() {
        return payMethodId;
    }

    public void setPayMethodId(String payMethodId) {
        this.payMethodId = payMethodId;
    }
}
