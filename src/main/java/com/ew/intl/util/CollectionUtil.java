package com.ew.intl.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * A utility class for collections.
 */
@SuppressWarnings("unused")
public class CollectionUtil {
    private CollectionUtil() {
    }

    /**
     * All isEmpty overloads treat null as empty, so they are safe to call on unchecked input.
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(JSONArray array) {
        return !isEmpty(array);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    /**
     * If list is null or index is out of range, return the default value.
     *
     * @param list  the list
     * @param index the index
     * @param def   the default value
     * @param <T>   the generic type
     * @return the value
     */
    public static <T> T getOrDefault(List<T> list, int index, T def) {
        // Negative indexes also fall back to def, so no IndexOutOfBoundsException reaches the
        // caller.
        if (list == null || index < 0 || index >= list.size()) {
            return def;
        }

        return list.get(index);
    }

    /**
     * Puts the value to the map.
     *
     * @param map   the map
     * @param key   the key
     * @param value the value
     * @return the map
     */
    public static Map<String, Object> putValue(Map<String, Object> map, String key, Object value) {
        return putValue(map, key, value, false);
    }

    /**
     * Puts the value to the map.
     *
     * @param map       the map
     * @param key       the key
     * @param value     the value
     * @param skipBlank true if you want to ignore the value when the param is blank or null
     *                  or empty string
     * @return the map
     */
    public static Map<String, Object> putValue(Map<String, Object> map, String key,
                                               Object value, boolean skipBlank) {
        // An empty or null key is always skipped, whatever skipBlank says. With skipBlank, null
        // and "" values are skipped, while other blank-looking values (e.g. "  ") are still put.
        // When the put is skipped, map is returned as is, even if null. When the put happens, map
        // must be non-null.
        if (TextUtils.isEmpty(key) || ((skipBlank && value == null)
                || (skipBlank && value instanceof String && TextUtils.isEmpty((String) value)))) {
            return map;
        }

        map.put(key, value);

        return map;
    }

    /**
     * Put all entries from from to to.
     */
    public static Map<String, Object> putAll(Map<String, Object> from, Map<String, Object> to) {
        return putAll(from, to, false);
    }

    /**
     * Put all entries from from to to.
     *
     * @param from      the map whose elements you'd like to add to {@code to}
     * @param to        the destination
     * @param skipBlank true if you like to ignore all empty values
     * @return the to map
     */
    public static Map<String, Object> putAll(Map<String, Object> from, Map<String, Object> to,
                                             boolean skipBlank) {
        // A null or empty source returns `to` unchanged, even when `to` is null.
        if (from == null || from.isEmpty()) {
            return to;
        }

        for (Map.Entry<String, Object> entry : from.entrySet()) {
            // With skipBlank, "blank" means whatever StringUtil.isEmpty reports for the value.
            // Existing keys in `to` are overwritten.
            if (skipBlank && StringUtil.isEmpty(entry.getValue())) {
                continue;
            }

            to.put(entry.getKey(), entry.getValue());
        }

        return to;
    }
}
