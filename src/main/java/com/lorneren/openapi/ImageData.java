package com.lorneren.openapi;

import android.graphics.Bitmap;

/**
 * A picked image, and its URL when it was uploaded ("" otherwise).
 */
public class ImageData {
    private final Bitmap bitmap;
    private final String url;

    public ImageData(Bitmap bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ImageData{bitmap=" + bitmap + ", url='" + url + '\'' + '}';
    }
}
