package com.ew.intl.bean;

import org.json.JSONObject;

/**
 * The server's answer to the device activation: the activation code kept on the device and
 * the device id it gave.
 */
public class ActivateData {

    private String activation;
    private String did;

    public String getActivation() {
        return activation;
    }

    public void setActivation(String activation) {
        this.activation = activation;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static ActivateData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ActivateData data = new ActivateData();
        data.setActivation(json.optString("activation"));
        data.setDid(json.optString("did"));
        return data;
    }

    @Override
    public String toString() {
        return "ActivateData{"
                + "activation='" + activation + '\''
                + ", did='" + did + '\''
                + '}';
    }
}
