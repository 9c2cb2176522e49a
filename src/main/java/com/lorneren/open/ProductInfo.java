/*
 * Describes a store product's price data: the product id, price strings in store and local
 * currency, a micros amount and a description. fromJsonStr builds an instance from a JSON string
 * whose keys are the capitalized constants below, and the private toJsonObject writes the same
 * keys back. toString instead emits a "ProductInfo":{...} fragment with lower-camel keys.
 */
package com.lorneren.open;

import com.lorneren.util.JsonUtil;
import com.lorneren.util.StringUtils;

import org.json.JSONObject;

public class ProductInfo {
    /**
     * These key names are shared by parsing and serialization, so changing one changes both the
     * accepted input and the produced output.
     */
    private static final String CURRENCY_KEY = "Currency";
    private static final String DESCRIPTION_KEY = "Description";
    private static final String DISPLAY_PRICE_KEY = "DisplayPrice";
    private static final String LOCAL_CURRENCY_KEY = "LocalCurrency";
    private static final String LOCAL_PRICE_KEY = "LocalPrice";
    private static final String PRICE_KEY = "Price";
    private static final String PRICE_AMOUNT_MICROS_KEY = "PriceAmountMicros";
    private static final String PRODUCT_ID_KEY = "ProductId";

    private String currency;
    private String description;
    private String displayPrice;
    private String localCurrency;
    private String localPrice;
    private String price;
    /**
     * Amount in micro-units, where 1,000,000 micros make one currency unit, for example 1990000
     * for 1.99. It stays 0 if the JSON text cannot be parsed.
     */
    private long priceAmountMicros;
    private String productId;

    private JSONObject toJsonObject() {
        // JSONObject.put declares JSONException, so any failure is printed and null is returned.
        // toJsonString passes that null straight through.
        try {
            JSONObject result = new JSONObject();
            result.put(PRODUCT_ID_KEY, productId);
            result.put(PRICE_KEY, price);
            result.put(CURRENCY_KEY, currency);
            result.put(DISPLAY_PRICE_KEY, displayPrice);
            result.put(LOCAL_PRICE_KEY, localPrice);
            result.put(LOCAL_CURRENCY_KEY, localCurrency);
            result.put(PRICE_AMOUNT_MICROS_KEY, priceAmountMicros);
            result.put(DESCRIPTION_KEY, description);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String toJsonString() {
        JSONObject jsonObject = toJsonObject();
        if (jsonObject == null) return null;
        return jsonObject.toString();
    }

    public static ProductInfo fromJsonStr(String jsonString) {
        ProductInfo productInfo = new ProductInfo();
        // Empty input gives an object with every field at its default (null strings, 0 micros)
        // rather than null.
        if(StringUtils.isEmpty(jsonString)) {
            return productInfo;
        }

        try {
            // If the text is not valid JSON, the constructor throws before any setter runs and the
            // default object is returned. An exception from a later read keeps the fields already
            // set.
            JSONObject json = new JSONObject(jsonString);
            // Only the price falls back to "0" when missing; the other strings take whatever
            // JsonUtil.getString returns.
            productInfo.setPrice(JsonUtil.getStringOrDefault(json, PRICE_KEY, "0"));
            productInfo.setDisplayPrice(JsonUtil.getString(json, DISPLAY_PRICE_KEY));
            productInfo.setLocalPrice(JsonUtil.getString(json, LOCAL_PRICE_KEY));
            productInfo.setLocalCurrency(JsonUtil.getString(json, LOCAL_CURRENCY_KEY));
            productInfo.setProductId(JsonUtil.getString(json, PRODUCT_ID_KEY));
            productInfo.setCurrency(JsonUtil.getString(json, CURRENCY_KEY));
            productInfo.setDescription(JsonUtil.getString(json, DESCRIPTION_KEY));
            productInfo.setPriceAmountMicros(JsonUtil.getLong(json, PRICE_AMOUNT_MICROS_KEY));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return productInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public String getLocalPrice() {
        return localPrice;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getProductId() {
        return productId;
    }
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public void setLocalPrice(String localPrice) {
        this.localPrice = localPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        // The text is built by concatenation rather than through JSONObject, so field values go in
        // as they are and a null string prints as "null" inside quotes.
        return  "\"ProductInfo\":{"+
                "\"price\":\"" + price + '\"' +
                ",\"currency\":\"" + currency + '\"' +
                ",\"displayPrice\":\"" + displayPrice + '\"' +
                ",\"localPrice\":\"" + localPrice + '\"' +
                ",\"localCurrency\":\"" + localCurrency + '\"' +
                ",\"productId\":\"" + productId + '\"' +
                ",\"description\":\"" + description + '\"' +
                ",\"priceAmountMicros\":" + priceAmountMicros +
                '}';
    }
}
