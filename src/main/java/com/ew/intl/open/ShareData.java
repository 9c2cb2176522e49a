package com.ew.intl.open;

import org.json.JSONObject;

/**
 * The link to share, from the server.
 */
public class ShareData {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static ShareData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        ShareData data = new ShareData();
        data.setUrl(json.optString("url"));
        return data;
    }

    @Override
    public String toString() {
        return "ShareData{"
                + "url='" + url + '\''
                + '}';
    }
}
