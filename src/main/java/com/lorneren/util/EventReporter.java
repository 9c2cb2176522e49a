/*
 * Persists key/value records in one private SharedPreferences file obtained through the SDK
 * context, so values survive restarts. Every accessor calls getPrefs first; when no context is
 * available, reads fall back to the given default and writes are dropped. Objects are stored as
 * Base64 text of their Java serialization, so getObject and putObject share one key space with
 * getString and putString.
 */
package com.lorneren.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.lorneren.logic.SDKUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 超级SDK本地记录的值(SharedPreferences), 使用SDK的context
 * <p>
 * 对象以Java序列化后的Base64保存, 需要实现Serializable
 */
public final class EventReporter {

    private static final String TAG = Logger.makeTag("EventReporter");
    private static final String PREF_NAME = "super_sdk_records";

    private EventReporter() {
    }

    /**
     * Returns null after logging, rather than throwing, when the SDK context is not yet set; each
     * caller treats null as no storage.
     */
    private static SharedPreferences getPrefs() {
        Context context = SDKUtils.getContext();
        if (context == null) {
            Logger.error(TAG, "no context");
            return null;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记录一个事件的值, 之后可用{@link #getString(String, String)}读取
     */
    public static void report(String key, String value) {
        putString(key, value);
    }

    /**
     * 没有时返回""
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defaultValue;
        }
        // A key last written with another type, for example by putInt, makes getString throw
        // ClassCastException, which becomes the default here.
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a following read in this process already sees the new value.
            prefs.edit().putString(key, value).apply();
        }
    }

    public static int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return defaultValue;
        }
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static void putInt(String key, int value) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    /**
     * 没有、无法读取或类型不符时返回null
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        // Going through getString means a missing key, no context and a non-string value all
        // arrive here as "" and return null.
        String text = getString(key, "");
        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            Object object = in.readObject();
            // A stored value of another class yields null instead of a ClassCastException; decode
            // and deserialization errors, including a class that can no longer be loaded, are
            // logged in the catch and also yield null.
            return clazz.isInstance(object) ? clazz.cast(object) : null;
        } catch (Exception e) {
            Logger.error(TAG, "getObject: " + key, e);
            return null;
        }
    }

    /**
     * null会删除已保存的值
     */
    public static void putObject(String key, Object object) {
        SharedPreferences prefs = getPrefs();
        if (prefs == null) {
            return;
        }
        if (object == null) {
            prefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The inner try closes the object stream before toByteArray, so its buffered header
            // and data are flushed into bytes first.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(object);
            }
            prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // An object that is not Serializable fails in writeObject; the error is only logged
            // and any earlier value under the key is left as it was.
            Logger.error(TAG, "putObject: " + key, e);
        }
    }
}
