/*
 * Ordered bag of extra event parameters whose addParam calls can be chained; EEventSdk copies
 * these entries into each event's data map.
 */
package com.ew.commonlogsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 事件的扩展参数, 按添加顺序上报
 */
public class EEventExtend {

    /**
     * LinkedHashMap keeps insertion order, and re-adding a key changes its value but keeps its
     * first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();

    /**
     * 添加一个参数, 同名参数会被覆盖, 空key忽略
     */
    public EEventExtend addParam(String key, Object value) {
        if (key == null || key.length() == 0) {
            return this;
        }
        params.put(key, value);
        return this;
    }

    /**
     * Returns the backing map itself, so edits made through it change this object.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return String.valueOf(params);
    }
}
