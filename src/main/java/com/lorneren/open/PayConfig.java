/*
 * Collects what an order needs in two parts. The game's order fields are copied once at
 * construction and have only getters afterwards. The store's local price and currency are the only
 * values set later. The role is wrapped into an open GameInfo object, so getGameInfo never returns
 * null. toString prints every field except the sign.
 */
package com.lorneren.open;

import com.lorneren.openapi.OrderInfo;

/**
 * What the SDK sends to create its order: the game's order plus the store's local price.
 */
public class PayConfig {
    private String price;
    private String currency;
    /**
     * Stays null until setLocalPrice is called; the constructor does not fill it, and
     * localCurrency works the same way.
     */
    private String localPrice;
    private String localCurrency;
    private String productId;
    private String productName;
    private String cpOrder;
    private String extra;
    private String mark;
    private String sign;
    private GameInfo gameInfo;

    /**
     * Takes the game's order. The amount is the price, the game's order number the cp order, and
     * the role becomes the game info, never null.
     */
    public PayConfig(OrderInfo orderInfo) {
        // orderInfo must not be null, because it is dereferenced at once. Field names differ from
        // OrderInfo's: amount becomes price, orderNo becomes cpOrder, extend becomes extra, and
        // extstr becomes mark.
        this.price = orderInfo.getAmount();
        this.currency = orderInfo.getCurrency();
        this.productId = orderInfo.getProductId();
        this.productName = orderInfo.getProductName();
        this.cpOrder = orderInfo.getOrderNo();
        this.extra = orderInfo.getExtend();
        this.mark = orderInfo.getExtstr();
        this.sign = orderInfo.getSign();
        // GameInfo's own null check keeps this line working when the order has no role; the result
        // is then an object with every field null.
        this.gameInfo = new GameInfo(orderInfo.getRoleInfo());
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCpOrder() {
        return cpOrder;
    }

    public String getExtra() {
        return extra;
    }

    public String getMark() {
        return mark;
    }

    public String getSign() {
        return sign;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    @Override
    public String toString() {
        // The sign is the only field left out of the printed text.
        return "PayConfig{" +
                "price='" + price + '\'' +
                ", currency='" + currency + '\'' +
                ", localPrice='" + localPrice + '\'' +
                ", localCurrency='" + localCurrency + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", cpOrder='" + cpOrder + '\'' +
                ", extra='" + extra + '\'' +
                ", mark='" + mark + '\'' +
                ", gameInfo=" + gameInfo +
                '}';
    }
}
