/*
 * Null-safe readers and writers over org.json; for empty input the writers return an empty string,
 * not [] or {}.
 */
package com.ew.commonlogsdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * JSON工具类
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * 读取int, 数字文本也可以, 没有或无法解析时返回0
     */
    public static int getInt(JSONObject json, String key) {
        if (json == null) {
            return 0;
        }
        // optInt converts numeric text, so "12" reads as 12, and falls back to 0 in every other
        // case.
        return json.optInt(key, 0);
    }

    /**
     * 读取字符串, 对象与数组返回其JSON文本, 没有或为null时返回""
     */
    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so both read as
        // empty.
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /**
     * @return 空列表返回""
     */
    public static String listToJson(List<Map<String, Object>> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (Map<String, Object> map : list) {
            // Null list elements become JSON null entries rather than being dropped.
            array.put(map == null ? JSONObject.NULL : new JSONObject(map));
        }
        return array.toString();
    }

    /**
     * @return 空map返回""
     */
    public static String mapToJson(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return "";
        }
        return new JSONObject(map).toString();
    }
}
