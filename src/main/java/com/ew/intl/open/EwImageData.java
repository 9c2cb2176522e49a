package com.ew.intl.open;

import android.graphics.Bitmap;

/**
 * An image the player picked, and the url it was uploaded to ("" when not uploaded).
 */
public class EwImageData {

    private Bitmap bitmap;
    private String url;

    public EwImageData(Bitmap bitmap, String url) {
        this.bitmap = bitmap;
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "EwImageData{"
                + "bitmap=" + bitmap
                + ", url='" + url + '\''
                + '}';
    }
}
