/*
 * Holds one piece of share content: numeric type and platform codes, a tag, a title, text, an
 * image URL and a share URL, each with a getter and setter.
 */
package com.lorneren.bean;

/**
 * 分享内容
 */
public class ShareResult {
    /**
     * Type and platform are plain int codes with no range check, so any value set is returned as
     * is.
     */
    private int type;
    private int platform;
    private String tag;
    private String title;
    private String text;
    private String imgUrl;
    private String shareUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Writes the same imgUrl field that getImgUrl reads, despite the different name.
     */
    public void setImageUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
