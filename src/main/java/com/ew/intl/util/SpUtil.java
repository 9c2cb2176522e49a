package com.ew.intl.util;

/**
 * Plain string values in the SDK's preference file, read and written through SharedPrefsUtil.
 */
public class SpUtil {
    private SpUtil() {
    }

    public static String getString(String key, String defaultValue) {
        return SharedPrefsUtil.getStringWithDefault(key, defaultValue);
    }

    public static void putString(String key, String value) {
        SharedPrefsUtil.putString(key, value);
    }
}
