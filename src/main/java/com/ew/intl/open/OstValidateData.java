/*
 * Result of the server's check of a ONE store purchase. parse turns the JSON answer into a success
 * flag and an SDK order number.
 */
package com.ew.intl.open;

import org.json.JSONObject;

/**
 * The server's check of a ONE store purchase.
 */
public class OstValidateData {

    private boolean success;
    private String order;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static OstValidateData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        OstValidateData data = new OstValidateData();
        // Accepts true or 1: {"success":1} fails optBoolean but gives optInt 1, so it is true. A
        // missing key gives false.
        data.setSuccess(json.optBoolean("success") || json.optInt("success") == 1);
        // A missing "ordernum" gives "" rather than null.
        data.setOrder(json.optString("ordernum"));
        return data;
    }

    @Override
    public String toString() {
        return "OstValidateData{"
                + "success=" + success
                + ", order='" + order + '\''
                + '}';
    }
}
