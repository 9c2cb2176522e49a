/*
 * Holds the text content carried by an activation answer, as one settable string.
 */
package com.lorneren.bean;

/**
 * 激活结果
 */
public class ActivateResult {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
