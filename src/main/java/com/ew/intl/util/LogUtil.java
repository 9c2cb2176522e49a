package com.ew.intl.util;

import android.util.Log;

/**
 * Log helper of the channel SDK. Tags share one prefix so the SDK's lines can be filtered
 * together; messages with arguments are formatted with String.format.
 */
public class LogUtil {
    private static final String PREFIX = "EwSdk-";

    private LogUtil() {
    }

    public static String makeTag(String name) {
        if (name == null) {
            return PREFIX;
        }
        // A class name keeps only its simple part: "com.a.B" -> "EwSdk-B".
        int dot = name.lastIndexOf('.');
        return PREFIX + (dot >= 0 ? name.substring(dot + 1) : name);
    }

    public static String makeLogTag(String name) {
        return makeTag(name);
    }

    public static String buildTag(String name) {
        return makeTag(name);
    }

    public static String createTag(String name) {
        return makeTag(name);
    }

    public static String tag(String name) {
        return makeTag(name);
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args), findThrowable(args));
    }

    public static void debug(String tag, String msg, Object... args) {
        d(tag, msg, args);
    }

    public static void log(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args), findThrowable(args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args), findThrowable(args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args), findThrowable(args));
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        Log.e(tag, String.valueOf(msg), throwable);
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0 || msg.indexOf('%') < 0) {
            return msg;
        }
        try {
            return String.format(msg, args);
        } catch (Exception e) {
            return msg;
        }
    }

    private static Throwable findThrowable(Object... args) {
        // A throwable given as the last argument is logged with its stack trace.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }
}
