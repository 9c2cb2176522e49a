/*
 * Reads and writes one private SharedPreferences file through the context from ContextHolder.
 * Without a context, reads return the default and writes are dropped.
 */
package com.ew.commonlogsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ew.commonlogsdk.request.ContextHolder;

/**
 * 本SDK的SharedPreferences存储
 */
public final class PrefUtils {

    private static final String PREF_NAME = "ew_commonlog_sdk";

    private PrefUtils() {
    }

    private static SharedPreferences getPrefs() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a boxed Integer that is never null, because every path yields defValue or a stored
     * int.
     */
    public static Integer getInteger(String key, int defValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defValue;
        }
        try {
            return prefs.getInt(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defValue;
        }
        try {
            return prefs.getString(key, defValue);
        } catch (ClassCastException e) {
            return defValue;
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // apply updates memory at once and writes to disk in the background, so a read right
            // after it sees the new value.
            prefs.edit().putString(key, value).apply();
        }
    }
}
