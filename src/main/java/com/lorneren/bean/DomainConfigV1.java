/*
 * Domain config whose domains sit in one flat JSON array under the "domain" key. parseJson and
 * fromJson build it through the base parseDomains, and getDomain looks an entry up by id. toJson
 * writes the same shape back in map order, so its output can be parsed again by fromJson.
 */
package com.lorneren.bean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorneren.util.CollectionUtil;

public class DomainConfigV1 extends BaseDomainConfig {

    private static final String DOMAIN_KEY = "domain";

    /**
     * Keyed by id, in the order the array listed the domains. The constructor copies the given map
     * into this one, so later changes to that map are not seen here, but the DomainEntry objects
     * themselves are shared.
     */
    private final Map<String, DomainEntry> domainMap = new LinkedHashMap<>();

    public DomainConfigV1(int version, int subVersion, String cdn, Map<String, DomainEntry> domains) {
        super(version, subVersion, cdn);
        if (CollectionUtil.isNotEmptyMap(domains)) {
            domainMap.putAll(domains);
        }
    }

    /**
     * Any parse failure, including a null string, is caught and gives null.
     */
    public static DomainConfigV1 parseJson(String jsonString) {
        try {
            final JSONObject json = new JSONObject(jsonString);
            return fromJson(json);
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public DomainEntry getDomain(String domainId) {
        return domainMap.get(domainId);
    }

    @Override
    public JSONObject toJson() {
        JSONObject config = new JSONObject();
        try {
            config.put(VERSION_KEY, version);
            config.put(SUB_VERSION_KEY, subVersion);
            config.put(CDN_KEY, cdn);

            final JSONArray domainsJsonArray = new JSONArray();
            for (Map.Entry<String, DomainEntry> entry : domainMap.entrySet()) {
                final DomainEntry domain = entry.getValue();
                domainsJsonArray.put(domain.toJson());
            }
            config.put(DOMAIN_KEY, domainsJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result makes toJsonString return an empty string.
            config = null;
        }
        return config;
    }

    @Override
    public String toString() {
        return "\"DomainConfigV1\":{" + "\"version\":" + version + ",\"subVersion\":" + subVersion + ",\"cdnUrl\":\"" +
                cdn + "\"" + ",\"isLocalConfig\":" + localConfig + ",\"domains\":" + domainMap + "}";
    }

    public static DomainConfigV1 fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        // A missing version reads as 1 here, while DomainConfigV2 reads a missing version as 0.
        final int version = jsonObject.optInt(VERSION_KEY, 1);
        final int subVersion = jsonObject.optInt(SUB_VERSION_KEY, 0);
        final String cdnUrl = jsonObject.optString(CDN_KEY);
        final JSONArray domainsJsonArray = jsonObject.optJSONArray(DOMAIN_KEY);
        final Map<String, DomainEntry> domainMap = parseDomains(domainsJsonArray);
        return new DomainConfigV1(version, subVersion, cdnUrl, domainMap);
    }

    @Override
    public boolean isNewFormat() {
        return true;
    }
}
