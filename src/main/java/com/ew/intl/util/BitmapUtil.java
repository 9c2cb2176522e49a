package com.ew.intl.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

public class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Width divided by height of a drawable resource, read from the bitmap bounds (or from the
     * drawable's own size when it is not a bitmap). 1 when neither gives a size.
     */
    @SuppressWarnings("deprecation")
    public static float getAspectRatio(Context context, int resourceId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        int width = options.outWidth;
        int height = options.outHeight;
        if (width <= 0 || height <= 0) {
            try {
                Drawable drawable = context.getResources().getDrawable(resourceId);
                width = drawable.getIntrinsicWidth();
                height = drawable.getIntrinsicHeight();
            } catch (Exception ignored) {
                width = 0;
                height = 0;
            }
        }
        if (width <= 0 || height <= 0) {
            return 1f;
        }
        return (float) width / height;
    }
}
