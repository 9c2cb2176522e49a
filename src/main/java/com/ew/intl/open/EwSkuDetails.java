/*
 * Read-only snapshot of a store product: the constructor takes all eight values at once and only
 * getters follow, so price data cannot change after creation. The price appears in three forms:
 * price and formattedPrice as Strings, and priceAmountMicros as a long. Under the billing
 * library's micros convention, 4.99 arrives as 4990000.
 */
package com.ew.intl.open;

/**
 * A store product with its localized price.
 */
public class EwSkuDetails {

    private String productId;
    private String type;
    private String price;
    private String priceCurrencyCode;
    private String formattedPrice;
    private String title;
    private String description;
    /**
     * The only numeric price field; arithmetic on the price should use this rather than parse the
     * display strings.
     */
    private long priceAmountMicros;

    /**
     * Seven Strings come before the long, in the order productId, type, price, priceCurrencyCode,
     * formattedPrice, title, description. Any two swapped arguments still compile.
     */
    public EwSkuDetails(String productId, String type, String price, String priceCurrencyCode, String formattedPrice, String title, String description, long priceAmountMicros) {
        this.productId = productId;
        this.type = type;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
        this.formattedPrice = formattedPrice;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String toString() {
        return "EwSkuDetails{"
                + "productId='" + productId + '\''
                + ", type='" + type + '\''
                + ", price='" + price + '\''
                + ", priceCurrencyCode='" + priceCurrencyCode + '\''
                + ", formattedPrice='" + formattedPrice + '\''
                + ", title='" + title + '\''
                + ", description='" + description + '\''
                + ", priceAmountMicros=" + priceAmountMicros
                + '}';
    }
}
