package com.ew.intl.open;

import android.content.Context;

import com.ew.intl.data.DataManager;
import com.ew.intl.util.LogUtil;

/**
 * Log helper of the SDK's modules (billing, Facebook, Firebase). Debug and info lines are written
 * only while the game runs the SDK in debug mode (InitConfig's debug flag); warnings and errors
 * always. A Throwable given as the last argument is logged with its stack trace.
 */
public class Logger {

    private Logger() {
    }

    public static String makeLogTag(String name) {
        return LogUtil.makeLogTag(name);
    }

    public static boolean isLogEnabled() {
        Context context = ModuleHelper.getContext();
        return context != null && DataManager.getInstance().getGlobalData(context).isDebug();
    }

    public static void d(String tag, String msg, Object... args) {
        if (isLogEnabled()) {
            LogUtil.d(tag, msg, args);
        }
    }

    public static void i(String tag, String msg, Object... args) {
        if (isLogEnabled()) {
            LogUtil.log(tag, msg, args);
        }
    }

    public static void w(String tag, String msg, Object... args) {
        LogUtil.warn(tag, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        LogUtil.e(tag, msg, args);
    }
}
