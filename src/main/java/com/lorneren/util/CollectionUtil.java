/*
 * Null-tolerant emptiness checks for collections, maps and JSON arrays, plus map-merge helpers in
 * which the override flag decides whether existing keys are replaced. A null argument counts as
 * empty, and the put helpers quietly ignore a null map.
 */
package com.lorneren.util;

import org.json.JSONArray;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具类
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmptyArray(JSONArray array) {
        return array != null && array.length() > 0;
    }

    /**
     * 放入一个值, null值也会放入
     *
     * @param override false时已有的key保持原值
     */
    public static void put(Map<String, Object> map, String key, Object value, boolean override) {
        if (map == null) {
            return;
        }
        // This tests containsKey, not null, so with override false a key that already maps to null
        // also keeps its value.
        if (override || !map.containsKey(key)) {
            map.put(key, value);
        }
    }

    /**
     * 将src中的值放入dest
     *
     * @param override false时dest中已有的key保持原值
     */
    public static void putAll(Map<String, Object> src, Map<String, Object> dest, boolean override) {
        if (src == null || dest == null) {
            return;
        }
        // Each entry goes through put and follows the same override rule. For example, src {a:1}
        // merged into dest {a:2} with override false leaves a at 2.
        for (Map.Entry<String, Object> entry : src.entrySet()) {
            put(dest, entry.getKey(), entry.getValue(), override);
        }
    }
}
