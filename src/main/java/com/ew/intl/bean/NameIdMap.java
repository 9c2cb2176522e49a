/*
 * Maps each login platform name to its numeric account type through one lazily created, shared
 * instance. The table is fixed at construction and wrapped as unmodifiable, so callers of getMap
 * cannot change it.
 */
package com.ew.intl.bean;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Login platform names and their account type ids, as sent in analytics events.
 */
public class NameIdMap {

    private static volatile NameIdMap instance;

    private final Map<String, Integer> map;

    private NameIdMap() {
        // A LinkedHashMap keeps the insertion order, so iterating getMap lists the names from
        // Inheritance to Plat as written.
        Map<String, Integer> m = new LinkedHashMap<>();
        m.put("Inheritance", -2);
        m.put("Google", 1);
        m.put("GameCenter", 2);
        m.put("Facebook", 3);
        m.put("Twitter", 4);
        m.put("Huawei", 5);
        m.put("Apple", 6);
        m.put("LINE", 7);
        m.put("Naver", 8);
        m.put("Plat", 100);
        map = Collections.unmodifiableMap(m);
    }

    public static NameIdMap getInstance() {
        if (instance == null) {
            synchronized (NameIdMap.class) {
                if (instance == null) {
                    instance = new NameIdMap();
                }
            }
        }
        return instance;
    }

    /**
     * Null for an unknown name.
     */
    public Integer getId(String name) {
        // The lookup is exact and case-sensitive: "LINE" gives 7 but "Line" gives null.
        return map.get(name);
    }

    public Map<String, Integer> getMap() {
        return map;
    }
}
