package com.ew.intl.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A service of the domain config (e.g. "init", "login", "cs") and the hosts that serve it, in
 * the order they are tried.
 */
public class DomainEntity {

    private static final String ID_KEY = "id";
    private static final String URL_KEY = "url";

    private final String id;
    private final List<String> urls = new ArrayList<>();

    public DomainEntity(String id, List<String> urls) {
        this.id = id;
        if (urls != null) {
            this.urls.addAll(urls);
        }
    }

    /**
     * A copy, so a caller rotating its hosts does not change the config.
     */
    public DomainEntity(DomainEntity other) {
        this(other.id, other.urls);
    }

    /**
     * A null entry gives null; empty urls are dropped.
     */
    public static DomainEntity fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        JSONArray array = json.optJSONArray(URL_KEY);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i);
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        return new DomainEntity(json.optString(ID_KEY), urls);
    }

    JSONObject toJson() throws Exception {
        JSONObject json = new JSONObject();
        json.put(ID_KEY, id);
        json.put(URL_KEY, new JSONArray(urls));
        return json;
    }

    public String getId() {
        return id;
    }

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public String toString() {
        return "DomainEntity{id='" + id + '\'' + ", urls=" + urls + '}';
    }
}
