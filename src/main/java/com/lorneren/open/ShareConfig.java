/*
 * Carries one share request: content type, target platform (constants 1 to 4), title, text, tag,
 * an image as URL, bytes or Bitmap, and a link. Two factories and a constructor fill it from
 * different sources. create(type, platform) sets only those two fields. create(ShareResult) copies
 * type, platform, tag, text and both URLs, and the openapi constructor copies type, platform,
 * title, text, image URL, link and image bytes.
 */
package com.lorneren.open;

import android.graphics.Bitmap;

import com.lorneren.bean.ShareResult;
import com.lorneren.util.StringUtils;

public class ShareConfig {
    public static final int PLATFORM_FACEBOOK = 1;
    public static final int PLATFORM_TWITTER = 2;
    public static final int PLATFORM_LINE = 3;
    public static final int PLATFORM_NAVER = 4;

    private Bitmap bitmap;
    private String imgUrl;
    private int platform;
    private byte[] shareImage;
    private String shareUrl;
    private String tag;
    private String text;
    private String title;
    private int type;

    public ShareConfig() {
    }

    public static ShareConfig create(int type, int platform) {
        ShareConfig shareConfig = new ShareConfig();
        shareConfig.setType(type);
        shareConfig.setPlatform(platform);
        return shareConfig;
    }

    public static ShareConfig create(ShareResult shareResult) {
        if(shareResult == null){
            // A null result gives null instead of an empty config, so callers must check the
            // return value.
            return null;
        }

        ShareConfig shareConfig = new ShareConfig();
        shareConfig.setType(shareResult.getType());
        shareConfig.setPlatform(shareResult.getPlatform());
        shareConfig.setTag(shareResult.getTag());
        shareConfig.setText(shareResult.getText());
        shareConfig.setImgUrl(shareResult.getImgUrl());
        shareConfig.setShareUrl(shareResult.getShareUrl());
        return shareConfig;
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getPlatform() {
        return platform;
    }

    public byte[] getShareImage() {
        return shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setShareImage(byte[] shareImage) {
        this.shareImage = shareImage;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only the image byte count is printed, not the bytes themselves, which keeps the string
        // short for large images.
        int shareImageLength = 0;
        if(null != this.shareImage){
            shareImageLength = this.shareImage.length;
        }

        return "ShareConfig{"+
                "type="+type+
                ", platform="+platform+
                ", title='"+title+'\''+
                ", text='"+text+'\''+
                ", tag='"+tag+'\''+
                ", imgUrl='"+imgUrl+'\''+
                ", shareUrl='"+shareUrl+'\''+
                ", shareImage.length='"+ shareImageLength+'\''+
                ", bitmap="+bitmap+
                '}';
    }

    /**
     * config must not be null, because its getters are called directly; bitmap and tag are left
     * null.
     */
    public ShareConfig(com.lorneren.openapi.ShareConfig config) {
        // The content type arrives as a string. An empty one becomes 0; otherwise Integer.parseInt
        // converts it, so "2" gives 2, and text that is not a number, such as "abc", throws
        // NumberFormatException.
        this.type = StringUtils.isNotEmpty(config.getShareContentType())?Integer.parseInt(config.getShareContentType()):0;
        this.platform = config.getShareToPlatform();
        this.title = config.getShareTitle();
        this.text = config.getShareDescribe();
        this.imgUrl = config.getShareImageUrl();
        this.shareUrl = config.getShareUrl();
        this.shareImage = config.getShareImage();
    }
}
