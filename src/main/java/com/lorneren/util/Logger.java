/*
 * Writes to Android's Log under tags with a common prefix; every level passes straight through
 * except debug, which depends on isDebug. isDebug reads the app's debuggable flag from the SDK
 * context once and caches it, so calls made before a context exists return false without caching.
 * The printf-style methods go through format, which does not throw on a bad pattern.
 */
package com.lorneren.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.lorneren.logic.SDKUtils;

import java.util.Locale;

/**
 * 超级SDK日志
 * <p>
 * debug只在可调试(debuggable)的应用中输出, 其余级别总是输出
 */
public final class Logger {

    private static final String TAG_PREFIX = "Super-";
    /**
     * Null means not yet determined; volatile lets every thread see the cached flag once it has
     * been set.
     */
    private static volatile Boolean debug;

    private Logger() {
    }

    public static String makeTag(String name) {
        return TAG_PREFIX + name;
    }

    public static String createTag(String name) {
        return makeTag(name);
    }

    public static String getTag(String name) {
        return makeTag(name);
    }

    /**
     * 应用是否可调试, 拿到context之后缓存结果
     */
    public static boolean isDebug() {
        // Two threads may both compute the flag on first use; both derive the same value from the
        // same application info.
        if (debug == null) {
            Context context = SDKUtils.getContext();
            if (context == null) {
                return false;
            }
            debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debug;
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String format, Object... args) {
        if (isDebug()) {
            Log.d(tag, format(format, args));
        }
    }

    public static void warn(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 没有参数时原样输出; 格式不匹配时输出原文和参数
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            // Locale.US fixes number formatting, so %.2f prints a dot as the decimal separator
            // whatever the device language.
            return String.format(Locale.US, format, args);
        } catch (Exception e) {
            // A mismatch such as "%d" with a String argument throws, and the log then shows the
            // raw format followed by each argument, separated by spaces.
            StringBuilder builder = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                builder.append(" ").append(arg);
            }
            return builder.toString();
        }
    }
}
