/*
 * A mutable holder for one payment request. The same type goes to IChannel.preCZ, doPay and
 * getPreRegistrationReward. The order set here is the value a completed payment brings back
 * through ChannelPayResult.getOrder, which ties the result to its request. No field is validated
 * and each stays null until set.
 */
package com.lorneren.channel.open;

import com.lorneren.open.GameInfo;

/**
 * What the channel pays: price, the SDK's order number, product, currency, extra, mark and the role.
 */
public class ChannelPayConfig {
    /**
     * Kept as text, so any amount format or rounding is left to the channel.
     */
    private String price;
    private String order;
    private String productId;
    private String productName;
    private String currency;
    private String extra;
    private String mark;
    /**
     * The role data for the payment; toString prints it through GameInfo's own toString.
     */
    private GameInfo gameInfo;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Prints every field, including gameInfo, so a null role shows as gameInfo=null.
     */
    @Override
    public String toString() {
        return "ChannelPayConfig{" +
                "price='" + price + '\'' +
                ", order='" + order + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", currency='" + currency + '\'' +
                ", extra='" + extra + '\'' +
                ", mark='" + mark + '\'' +
                ", gameInfo=" + gameInfo +
                '}';
    }
}
