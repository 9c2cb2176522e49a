/*
 * Domain config whose domains are grouped: the "domains" key holds an object that maps each group
 * id to an array of domain objects. fromJson reads each group through the base parseDomains into a
 * nested ordered map. getDomain resolves a group first and then an id within it, and toJson writes
 * the nested shape back. Unlike DomainConfigV1, it keeps the base isNewFormat answer of false.
 */
package com.lorneren.bean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lorneren.util.CollectionUtil;
import com.lorneren.util.StringUtils;

public class DomainConfigV2 extends BaseDomainConfig {

    private static final String DOMAINS_KEY = "domains";

    /**
     * Maps a group id to that group's domains keyed by domain id; both levels keep insertion
     * order.
     */
    private final Map<String, Map<String, DomainEntry>> domainGroups = new LinkedHashMap<>();

    public DomainConfigV2(int version, int subVersion, String cdn, Map<String, Map<String, DomainEntry>> domainGroups) {
        super(version, subVersion, cdn);
        if (CollectionUtil.isNotEmptyMap(domainGroups)) {
            this.domainGroups.putAll(domainGroups);
        }
    }

    public DomainEntry getDomain(String group, String domainId) {
        // An empty key or an unknown group gives null, the same result as a missing domain id.
        if (StringUtils.isAnyEmpty(group, domainId)) {
            return null;
        }
        final Map<String, DomainEntry> domains = domainGroups.get(group);
        if (null == domains) {
            return null;
        }
        return domains.get(domainId);
    }

    @Override
    public JSONObject toJson() {
        JSONObject config = new JSONObject();
        try {
            config.put(VERSION_KEY, version);
            config.put(SUB_VERSION_KEY, subVersion);
            config.put(CDN_KEY, cdn);

            final JSONObject domainsJsonObject = new JSONObject();
            // Each group becomes one array under its group id, so an empty group is written as an
            // empty array.
            for (Map.Entry<String, Map<String, DomainEntry>> group : domainGroups.entrySet()) {
                final Map<String, DomainEntry> domains = group.getValue();
                final JSONArray domainsJsonArray = new JSONArray();
                for (Map.Entry<String, DomainEntry> domain : domains.entrySet()) {
                    final DomainEntry value = domain.getValue();
                    domainsJsonArray.put(value.toJson());
                }
                domainsJsonObject.put(group.getKey(), domainsJsonArray);
            }
            config.put(DOMAINS_KEY, domainsJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    @Override
    public String toString() {
        return "\"DomainConfigV2\":{" + "\"version\":" + version + ",\"subVersion\":" + subVersion + ",\"cdnUrl\":\"" +
                cdn + "\"" + ",\"isLocalConfig\":" + localConfig + ",\"domains\":" + domainGroups + "}";
    }

    public static DomainConfigV2 parseJson(String jsonString) {
        try {
            final JSONObject json = new JSONObject(jsonString);
            return fromJson(json);
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public static DomainConfigV2 fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        // No default is passed, so a missing or non-numeric version reads as 0.
        final int version = jsonObject.optInt(VERSION_KEY);
        final int subVersion = jsonObject.optInt(SUB_VERSION_KEY, 0);
        final String cdn = jsonObject.optString(CDN_KEY);

        final Map<String, Map<String, DomainEntry>> domainGroups = new LinkedHashMap<>();

        final JSONObject domainsJsonObject = jsonObject.optJSONObject(DOMAINS_KEY);
        if (null != domainsJsonObject) {
            final Iterator<String> groupIds = domainsJsonObject.keys();
            while (groupIds.hasNext()) {
                final String rawGroupId = groupIds.next();
                // The trimmed id becomes the map key, but the array is read with the raw key,
                // because that is the key the JSON object actually holds. Keys " a" and "a" both
                // become group a, and whichever is read later replaces the earlier one.
                final String groupId = rawGroupId.trim();
                final JSONArray domainsJsonArray = domainsJsonObject.optJSONArray(rawGroupId);
                // A group whose value is not an array is dropped, while an empty array still
                // produces an empty group.
                if (null != domainsJsonArray) {
                    final Map<String, DomainEntry> domains = parseDomains(domainsJsonArray);
                    domainGroups.put(groupId, domains);
                }
            }
        }
        return new DomainConfigV2(version, subVersion, cdn, domainGroups);
    }
}
