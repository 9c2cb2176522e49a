/*
 * Mutable holder for what a dialog shows: a status code, a visibility flag and eight optional
 * strings such as title, message, button texts and footer. Every field has both a getter and a
 * setter, so any part can be changed after construction, and no value is checked or interpreted
 * here.
 */
package com.ew.intl.ui.view;

public class DialogInfo {
    private int status;
    private boolean visible;
    private String message;
    private String title;
    private String leftText;
    private String rightText;
    private String subtitle;
    private String extra;
    private String footer;
    private String tip;

    /**
     * The parameter order differs from the field order: title comes before message, and tip comes
     * before extra and footer, so positional calls must follow this signature exactly.
     */
    public DialogInfo(int status,boolean visible,String title,String message,String leftText,String rightText,String subtitle,String tip,String extra,String footer) {
        this.status = status;
        this.visible = visible;
        this.title = title;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
        this.subtitle = subtitle;
        this.tip = tip;
        this.extra = extra;
        this.footer = footer;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getStatus() {
        return status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getLeftText() {
        return leftText;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public String getFooter() {
        return footer;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getRightText() {
        return rightText;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }
}
