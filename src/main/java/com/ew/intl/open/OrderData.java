package com.ew.intl.open;

import org.json.JSONObject;

/**
 * An order the server created: its SDK order number.
 */
public class OrderData {

    private String order;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static OrderData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        OrderData data = new OrderData();
        data.setOrder(json.optString("ordernum"));
        return data;
    }

    @Override
    public String toString() {
        return "OrderData{"
                + "order='" + order + '\''
                + '}';
    }
}
