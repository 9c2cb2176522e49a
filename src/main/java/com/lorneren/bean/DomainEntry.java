/*
 * Holds one domain: an id and an ordered list of URLs. It is built from a JSON object with "id"
 * and a "url" array and written back in the same shape. Both constructors copy the incoming URLs
 * into the entry's own list.
 */
package com.lorneren.bean;

import com.lorneren.util.CollectionUtil;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DomainEntry {
    private static final String ID_KEY = "id";
    private static final String URL_KEY = "url";

    private final List<String> urls = new ArrayList<>();
    private final String id;

    public String getId() {
        return id;
    }

    public List<String> getUrls() {
        // Returns the internal list itself, so changes a caller makes to it alter this entry.
        return urls;
    }

    public DomainEntry(String id, List<String> urls) {
        this.id = id;
        if (CollectionUtil.isNotEmpty(urls)) {
            this.urls.addAll(urls);
        }
    }

    /**
     * Copies the other entry's URLs into this entry's list. The strings are shared, but the two
     * lists are separate.
     */
    public DomainEntry(DomainEntry domainEntry) {
        this.id = domainEntry.id;
        final List<String> urls = domainEntry.getUrls();
        if (CollectionUtil.isNotEmpty(urls)) {
            this.urls.addAll(urls);
        }
    }

    public JSONObject toJson() {
        try {
            final JSONObject json = new JSONObject();
            json.put(ID_KEY, id);
            json.put(URL_KEY, new JSONArray(urls));
            return json;
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    public String toString() {
        return super.toString();
    }

    public static DomainEntry fromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        final String id = JsonUtil.getString(jsonObject, ID_KEY);
        final List<String> urls = new ArrayList<>();
        final JSONArray urlsJsonArray = jsonObject.optJSONArray(URL_KEY);
        if (CollectionUtil.isNotEmptyArray(urlsJsonArray)) {
            for (int i = 0; i < urlsJsonArray.length(); i++) {
                final String url = urlsJsonArray.optString(i);
                // Empty strings are dropped, so an array of "x" and "" keeps only x.
                if (StringUtils.isNotEmpty(url)) {
                    urls.add(url);
                }
            }
        }
        return new DomainEntry(id, urls);
    }
}
