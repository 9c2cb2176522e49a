/*
 * Wraps the org.json optional getters with null checks on the object and key, so callers get
 * defaults instead of exceptions.
 */
package com.lorneren.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON读取工具类
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * 没有或无法解析时返回0, 数字文本也可以
     */
    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        if (json == null || key == null) {
            return defaultValue;
        }
        // optInt coerces values, so "12" reads as 12 and 3.9 reads as 3; non-numeric text gives
        // defaultValue.
        return json.optInt(key, defaultValue);
    }

    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    /**
     * 没有或无法解析时返回0
     */
    public static long getLong(JSONObject json, String key) {
        if (json == null || key == null) {
            return 0L;
        }
        return json.optLong(key, 0L);
    }

    /**
     * 没有该key或值为null时返回null; 对象与数组返回其JSON文本
     */
    public static String getString(JSONObject json, String key) {
        return getString(json, key, null);
    }

    /**
     * 没有该key或值为null时返回defaultValue
     */
    public static String getString(JSONObject json, String key, String defaultValue) {
        // isNull is checked first because optString would return the text "null" for a JSON null
        // value.
        if (json == null || key == null || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    /**
     * 没有该key、值为null或空字符串时返回defaultValue
     */
    public static String getStringOrDefault(JSONObject json, String key, String defaultValue) {
        String value = getString(json, key, defaultValue);
        // An empty string also maps to the default here, so {"name":""} returns defaultValue
        // rather than "".
        return StringUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * map转为JSON文本, null值写为JSON null
     */
    public static String toJson(Map<String, Object> map) {
        // A null map gives an empty string, not the "{}" that an empty map produces.
        if (map == null) {
            return "";
        }
        return new JSONObject(map).toString();
    }

    public static boolean isDebugMode() {
        return Logger.isDebug();
    }

    public static void logDebug(String tag, String msg) {
        // msg is passed as the format with no arguments, so Logger.format returns it unchanged and
        // any % in it is not interpreted.
        Logger.debug(tag, msg);
    }
}
