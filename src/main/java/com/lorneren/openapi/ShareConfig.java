/*
 * Every field has a getter, but this class declares no setter and no constructor. toString prints
 * the fields for logs.
 */
package com.lorneren.openapi;

/**
 * What the game asks to share. The content type comes as a number in text.
 */
public class ShareConfig {
    /**
     * shareContentType holds its number as a string, so a reader must parse it; shareToPlatform is
     * already an int.
     */
    private String shareContentType;
    private int shareToPlatform;
    private String shareTitle;
    private String shareDescribe;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * getShareImage returns this array itself, so a caller who writes to it changes the config.
     */
    private byte[] shareImage;

    public String getShareContentType() {
        return shareContentType;
    }

    public int getShareToPlatform() {
        return shareToPlatform;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public byte[] getShareImage() {
        return shareImage;
    }

    /**
     * Only the image's byte count is printed.
     */
    @Override
    public String toString() {
        // A null image prints as length 0, the same as an empty array.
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
