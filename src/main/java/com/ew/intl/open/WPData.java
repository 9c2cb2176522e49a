package com.ew.intl.open;

import org.json.JSONObject;

/**
 * The server's answer to a WP report, handed as it came to the WP client, which reads its own
 * fields from it.
 */
public class WPData {

    private final JSONObject data;

    public WPData(JSONObject data) {
        this.data = data;
    }

    /**
     * A null answer gives null.
     */
    public static WPData parse(JSONObject json) {
        return json == null ? null : new WPData(json);
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "WPData{" + data + '}';
    }
}
