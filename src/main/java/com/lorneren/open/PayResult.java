/*
 * Holds a finished payment's price, cp order, product and currency. The fields can only be set one
 * by one and are read back only through toString, where any unset field prints as 'null'.
 */
package com.lorneren.open;

/**
 * A completed payment, told in the game's own order terms.
 */
public class PayResult {
    private String price;
    private String cpOrder;
    private String productId;
    private String currency;

    public void setPrice(String price) {
        this.price = price;
    }

    public void setCpOrder(String cpOrder) {
        this.cpOrder = cpOrder;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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
