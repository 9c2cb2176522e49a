package com.ew.intl.bean;

/**
 * A line of a check list: its text, and the page it opens ("" for none).
 */
public class CheckItem {

    private String text;
    private String url;

    public CheckItem(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "CheckItem{"
                + "text='" + text + '\''
                + ", url='" + url + '\''
                + '}';
    }
}
