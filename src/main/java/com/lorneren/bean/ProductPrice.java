/*
 * Holds one product's price as the server's price query returns it, with id, price, currency, name
 * and description as settable text, and converts it into the game-facing ProductInfo.
 */
package com.lorneren.bean;

import com.lorneren.open.ProductInfo;

/**
 * A product price from the server's price query.
 */
public class ProductPrice {
    private String productId;
    private String price;
    private String currency;
    private String name;
    private String description;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The game's product: the server price shows as the display price too.
     */
    public ProductInfo toProductInfo() {
        // The name is not copied, and price fills both price and display price, so a price of 6.99
        // shows as 6.99 with no currency formatting added here.
        ProductInfo info = new ProductInfo();
        info.setProductId(productId);
        info.setPrice(price);
        info.setCurrency(currency);
        info.setDisplayPrice(price);
        info.setDescription(description);
        return info;
    }
}
