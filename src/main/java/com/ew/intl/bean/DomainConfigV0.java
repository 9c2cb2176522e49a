/*
 * Holds a region-grouped domain config. parse reads the "domains" object into a map from group
 * name to that group's services, and getDomain finds a service by group and id. putDomains writes
 * the same shape back, so toJson output parses again. Groups and services keep their JSON order
 * through the linked maps.
 */
package com.ew.intl.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Grouped layout: {"version": 0, "url": "...", "domains": {"<group>": [{"id": "init", "url":
 * ["https://..."]}]}}. A service is looked up in the group the running SDK uses.
 */
public class DomainConfigV0 extends DomainConfig {

    private static final String DOMAINS_KEY = "domains";

    /**
     * Maps group name to service id to entry. The constructor copies the outer map, so later
     * changes to the caller's outer map do not reach the config, but the inner maps are shared.
     */
    private final Map<String, Map<String, DomainEntity>> groups = new LinkedHashMap<>();

    public DomainConfigV0(int version, String url, Map<String, Map<String, DomainEntity>> groups) {
        super(version, url);
        if (groups != null) {
            this.groups.putAll(groups);
        }
    }

    /**
     * Empty or malformed text gives null. A group whose value is not an array is skipped.
     */
    public static DomainConfigV0 parse(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, Map<String, DomainEntity>> groups = new LinkedHashMap<>();
            JSONObject domains = json.optJSONObject(DOMAINS_KEY);
            if (domains != null) {
                Iterator<String> keys = domains.keys();
                while (keys.hasNext()) {
                    String group = keys.next();
                    // optJSONArray gives null for a group holding an object or a string, e.g.
                    // {"asia": {}}, so such a group is left out rather than stored empty.
                    JSONArray array = domains.optJSONArray(group);
                    if (array != null) {
                        groups.put(group, parseDomains(array));
                    }
                }
            }
            // A missing version reads as 0 and a missing url as "". With no "domains" object the
            // config has no groups.
            return new DomainConfigV0(json.optInt(VERSION_KEY, 0), json.optString(URL_KEY), groups);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null for an unknown group or service.
     */
    public DomainEntity getDomain(String group, String id) {
        Map<String, DomainEntity> domains = groups.get(group);
        return domains == null ? null : domains.get(id);
    }

    @Override
    public boolean isV1() {
        return false;
    }

    @Override
    protected void putDomains(JSONObject json) throws Exception {
        JSONObject domains = new JSONObject();
        for (Map.Entry<String, Map<String, DomainEntity>> group : groups.entrySet()) {
            domains.put(group.getKey(), toJsonArray(group.getValue()));
        }
        json.put(DOMAINS_KEY, domains);
    }

    @Override
    public String toString() {
        return "DomainConfigV0{version=" + version + ", url='" + url + '\'' + ", bundled=" + isBundled()
                + ", groups=" + groups + '}';
    }
}
