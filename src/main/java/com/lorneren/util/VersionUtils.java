/*
 * Tells whether the device runs Android 5.0 (API 21) or later.
 */
package com.lorneren.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
