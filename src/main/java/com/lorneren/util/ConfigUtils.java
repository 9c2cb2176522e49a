/*
 * Loads the application's meta-data bundle from the package manager once, caches it in a static
 * field, and converts each value to the requested type, with a default as fallback. Every getter
 * goes through getValue. The first call with a non-null context fills the cache, and later calls
 * are answered from it even when they pass a null context.
 */
package com.lorneren.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取AndroidManifest中application的meta-data配置
 */
public final class ConfigUtils {

    private static final String TAG = Logger.makeTag("ConfigUtils");
    private static volatile Bundle metaData;

    private ConfigUtils() {
    }

    private static Bundle getMetaData(Context context) {
        if (metaData == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // An app without meta-data caches an empty bundle, so the lookup is not repeated.
                // A failed lookup leaves the cache null, and the next call tries again.
                metaData = info.metaData == null ? new Bundle() : info.metaData;
            } catch (Exception e) {
                Logger.error(TAG, "getMetaData", e);
            }
        }
        return metaData;
    }

    private static Object getValue(Context context, String key) {
        Bundle bundle = getMetaData(context);
        return bundle == null ? null : bundle.get(key);
    }

    /**
     * 没有配置时返回""
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * 数字等非文本的配置转为文本
     */
    public static String getString(Context context, String key, String defaultValue) {
        Object value = getValue(context, key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        Object value = getValue(context, key);
        if (value instanceof Number) {
            // Integer meta-data arrives as a Number; intValue truncates a float, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Strings are trimmed first, so " 30 " parses to 30. Text that is not a number
                // gives the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        Object value = getValue(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            // Only "true" or "false", in any case, are accepted; other text such as "1" gives the
            // default.
            if ("true".equalsIgnoreCase(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text)) {
                return false;
            }
        }
        return defaultValue;
    }
}
