/*
 * Holds a title and body text that the game supplies for its privacy dialog; it has no parser,
 * only setters, and is Serializable.
 */
package com.ew.intl.bean;

import java.io.Serializable;

/**
 * The privacy text the game gives for its own privacy dialog.
 */
public class PrivacyData implements Serializable {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "PrivacyData{"
                + "title='" + title + '\''
                + ", content='" + content + '\''
                + '}';
    }
}
