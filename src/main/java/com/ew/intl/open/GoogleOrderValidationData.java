/*
 * Carries the server's verdict on a Google purchase. parse reads one JSON reply into a fresh
 * instance: a success flag plus price, currency and four ids. The JSON keys do not match the field
 * names (cpproductid, productid, ordernum, googleordernum), so renaming a field leaves parsing
 * unchanged, while a change to a key string silently yields empty values.
 */
package com.ew.intl.open;

import org.json.JSONObject;

/**
 * The server's check of a Google purchase: whether it is valid, and the order it is for.
 */
public class GoogleOrderValidationData {

    /**
     * Defaults to false, which is also what parse gives when the key is missing.
     */
    private boolean success;
    private String price;
    private String currency;
    private String cpProductId;
    private String googleProductId;
    private String order;
    private String googleOrder;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getGoogleProductId() {
        return googleProductId;
    }

    public void setGoogleProductId(String googleProductId) {
        this.googleProductId = googleProductId;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getGoogleOrder() {
        return googleOrder;
    }

    public void setGoogleOrder(String googleOrder) {
        this.googleOrder = googleOrder;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static GoogleOrderValidationData parse(JSONObject json) {
        // Callers must handle null, because a null reply produces no object rather than an object
        // that failed.
        if (json == null) {
            return null;
        }
        // Trace for success: with {"success":1}, optBoolean gives false but optInt gives 1, so
        // success is true; {"success":"true"} is true via optBoolean; {"success":2} or a missing
        // key gives false.
        GoogleOrderValidationData data = new GoogleOrderValidationData();
        // "success" may come as a boolean or as 1/0.
        data.setSuccess(json.optBoolean("success") || json.optInt("success") == 1);
        // optString without a fallback returns "" for a missing key, so absent fields read as
        // empty strings rather than null.
        data.setPrice(json.optString("price"));
        data.setCurrency(json.optString("currency"));
        // The names cross: the key productid fills googleProductId, while cpproductid fills
        // cpProductId.
        data.setCpProductId(json.optString("cpproductid"));
        data.setGoogleProductId(json.optString("productid"));
        // Likewise ordernum fills order and googleordernum fills googleOrder.
        data.setOrder(json.optString("ordernum"));
        data.setGoogleOrder(json.optString("googleordernum"));
        return data;
    }

    @Override
    public String toString() {
        return "GoogleOrderValidationData{"
                + "success=" + success
                + ", price='" + price + '\''
                + ", currency='" + currency + '\''
                + ", cpProductId='" + cpProductId + '\''
                + ", googleProductId='" + googleProductId + '\''
                + ", order='" + order + '\''
                + ", googleOrder='" + googleOrder + '\''
                + '}';
    }
}
