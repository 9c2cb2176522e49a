/*
 * Holds the server's verdict on a Huawei purchase, a success flag and an order number, which parse
 * builds from the server's JSON answer.
 */
package com.ew.intl.bean;

import org.json.JSONObject;

/**
 * The server's check of a Huawei purchase.
 */
public class HwValidateData {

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
    public static HwValidateData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        HwValidateData data = new HwValidateData();
        // Both a JSON true and the number 1 count as success, so {"success":1} and
        // {"success":true} give true; a missing key gives false.
        data.setSuccess(json.optBoolean("success") || json.optInt("success") == 1);
        // A missing ordernum gives an empty string, not null.
        data.setOrder(json.optString("ordernum"));
        return data;
    }

    @Override
    public String toString() {
        return "HwValidateData{"
                + "success=" + success
                + ", order='" + order + '\''
                + '}';
    }
}
