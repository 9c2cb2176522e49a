/*
 * Holds a flat domain config. parse turns the "domain" array into a map from service id to entry,
 * and getDomain reads an entry back by id. putDomains writes the array out again, so toJson output
 * parses to the same layout.
 */
package com.ew.intl.bean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Flat layout: {"version": 1, "url": "...", "domain": [{"id": "init", "url": ["https://..."]}]}.
 */
public class DomainConfigV1 extends DomainConfig {

    private static final String DOMAIN_KEY = "domain";

    /**
     * The linked map keeps array order. When two entries share an id, the later one replaces the
     * earlier but keeps the first one's position.
     */
    private final Map<String, DomainEntity> domains = new LinkedHashMap<>();

    public DomainConfigV1(int version, String url, Map<String, DomainEntity> domains) {
        super(version, url);
        if (domains != null) {
            this.domains.putAll(domains);
        }
    }

    /**
     * Empty or malformed text gives null.
     */
    public static DomainConfigV1 parse(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            // A missing version reads as 1 here, unlike the grouped layout's 0. A missing "domain"
            // array gives a config with no services.
            return new DomainConfigV1(json.optInt(VERSION_KEY, 1), json.optString(URL_KEY),
                    parseDomains(json.optJSONArray(DOMAIN_KEY)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null for an unknown service.
     */
    public DomainEntity getDomain(String id) {
        return domains.get(id);
    }

    @Override
    public boolean isV1() {
        return true;
    }

    @Override
    protected void putDomains(JSONObject json) throws Exception {
        json.put(DOMAIN_KEY, toJsonArray(domains));
    }

    @Override
    public String toString() {
        return "DomainConfigV1{version=" + version + ", url='" + url + '\'' + ", bundled=" + isBundled()
                + ", domains=" + domains + '}';
    }
}
