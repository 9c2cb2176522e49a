package com.lorneren.open;

/**
 * A completed payment, told in the game's own order terms.
 */
public class PayResult {
    private String price;
    private String cpOrder;
    private String productId;
    private String currency;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "PayResult{" +
                "price='" + price + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", productId='" + productId + '\'' +
                ", currency='" + currency + '\'' +
                '}';
    }
}
