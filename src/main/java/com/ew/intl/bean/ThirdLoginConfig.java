package com.ew.intl.bean;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The login choices the init config offers, in the order they are shown.
 */
public class ThirdLoginConfig implements Serializable {

    private final List<ThirdLoginConfigItem> items = new ArrayList<>();

    /**
     * Reads the init answer's login list, a JSON array of {"type": n, "enabled": 0|1}. Empty or
     * unreadable text gives a config with no choices.
     */
    public static ThirdLoginConfig parse(String json) {
        ThirdLoginConfig config = new ThirdLoginConfig();
        if (json == null || json.isEmpty()) {
            return config;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                ThirdLoginConfigItem item = ThirdLoginConfigItem.parse(array.optJSONObject(i));
                if (item != null) {
                    config.items.add(item);
                }
            }
        } catch (Exception e) {
            // not a JSON array: no choices
        }
        return config;
    }

    /**
     * Never null.
     */
    public List<ThirdLoginConfigItem> getItems() {
        return items;
    }

    /**
     * True when an enabled choice has this account type.
     */
    public boolean isLoginTypeEnabled(int type) {
        for (ThirdLoginConfigItem item : items) {
            if (item.getType() == type && item.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSupported(int type) {
        return isLoginTypeEnabled(type);
    }

    @Override
    public String toString() {
        return "ThirdLoginConfig{items=" + items + '}';
    }
}
