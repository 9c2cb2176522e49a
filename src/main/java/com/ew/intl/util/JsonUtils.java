package com.ew.intl.util;

import org.json.JSONObject;

public class JsonUtils {
    private JsonUtils() {
    }

    /**
     * An int field of a JSON object text. Missing text, broken JSON, a missing key or a value
     * that is not a whole number give the default.
     */
    public static int getInt(String json, String key, int defaultValue) {
        if (StringUtil.isEmpty(json)) {
            return defaultValue;
        }
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key)) {
                return defaultValue;
            }
            Object value = object.get(key);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * A field as text; "" when the object or the key is missing or the value is null.
     */
    public static String getString(JSONObject object, String key) {
        if (object == null || key == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }
}
