package com.lorneren.openapi;

/**
 * What the game asks to share. The content type comes as a number in text.
 */
public class ShareConfig {
    private String shareContentType;
    private int shareToPlatform;
    private String shareTitle;
    private String shareDescribe;
    private String shareImageUrl;
    private String shareUrl;
    private byte[] shareImage;

    public String getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(String shareContentType) {
        this.shareContentType = shareContentType;
    }

    public int getShareToPlatform() {
        return shareToPlatform;
    }

    public void setShareToPlatform(int shareToPlatform) {
        this.shareToPlatform = shareToPlatform;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public void setShareDescribe(String shareDescribe) {
        this.shareDescribe = shareDescribe;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public byte[] getShareImage() {
        return shareImage;
    }

    public void setShareImage(byte[] shareImage) {
        this.shareImage = shareImage;
    }

    /**
     * Only the image's byte count is printed.
     */
    @Override
    public String toString() {
        return "ShareConfig{" +
                "shareContentType='" + shareContentType + '\'' +
                ", shareToPlatform=" + shareToPlatform +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareDescribe='" + shareDescribe + '\'' +
                ", shareImageUrl='" + shareImageUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", shareImage.length=" + (shareImage == null ? 0 : shareImage.length) +
                '}';
    }
}
