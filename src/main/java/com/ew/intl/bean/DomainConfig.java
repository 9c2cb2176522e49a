package com.ew.intl.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The hosts the SDK's requests go to, by service. "version" tells the layout: 1 is a flat list of
 * services (DomainConfigV1), anything else services grouped by region (DomainConfigV0). "url" is
 * where a newer config is downloaded from. A config read from the app's assets is marked bundled.
 */
public abstract class DomainConfig {

    protected static final String VERSION_KEY = "version";
    protected static final String URL_KEY = "url";

    protected final int version;
    protected final String url;
    private boolean bundled;

    protected DomainConfig(int version, String url) {
        this.version = version;
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBundled() {
        return bundled;
    }

    public void setBundled(boolean bundled) {
        this.bundled = bundled;
    }

    public abstract boolean isV1();

    /**
     * The config as JSON text, in the form its parse reads back; "" if it cannot be built.
     */
    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(VERSION_KEY, version);
            json.put(URL_KEY, url);
            putDomains(json);
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    protected abstract void putDomains(JSONObject json) throws Exception;

    /**
     * Entries by id, in array order; entries without an object form are skipped.
     */
    static Map<String, DomainEntity> parseDomains(JSONArray array) {
        Map<String, DomainEntity> domains = new LinkedHashMap<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                DomainEntity entity = DomainEntity.fromJson(array.optJSONObject(i));
                if (entity != null) {
                    domains.put(entity.getId(), entity);
                }
            }
        }
        return domains;
    }

    static JSONArray toJsonArray(Map<String, DomainEntity> domains) throws Exception {
        JSONArray array = new JSONArray();
        for (DomainEntity entity : domains.values()) {
            array.put(entity.toJson());
        }
        return array;
    }
}
