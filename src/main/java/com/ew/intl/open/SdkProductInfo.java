package com.ew.intl.open;

import org.json.JSONObject;

/**
 * A product the server lists for the game: its product id and price.
 */
public class SdkProductInfo {

    private String realProductId;
    private String price;

    public String getRealProductId() {
        return realProductId;
    }

    public void setRealProductId(String realProductId) {
        this.realProductId = realProductId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static SdkProductInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        SdkProductInfo data = new SdkProductInfo();
        data.setRealProductId(json.optString("realproductid"));
        data.setPrice(json.optString("price"));
        return data;
    }

    @Override
    public String toString() {
        return "SdkProductInfo{"
                + "realProductId='" + realProductId + '\''
                + ", price='" + price + '\''
                + '}';
    }
}
