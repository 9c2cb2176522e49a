/*
 * Thin wrappers over android.util.Log. Every tag built by makeTag shares the EEvent- prefix; for
 * example makeTag("EEventSDK") gives EEvent-EEventSDK.
 */
package com.ew.commonlogsdk.util;

import android.util.Log;

/**
 * 日志工具类
 */
public final class LogUtils {

    private static final String TAG_PREFIX = "EEvent-";

    private LogUtils() {
    }

    public static String makeTag(String name) {
        return TAG_PREFIX + name;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
