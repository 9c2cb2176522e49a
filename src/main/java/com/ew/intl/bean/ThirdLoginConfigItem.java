package com.ew.intl.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One login choice of the init config: its account type (-2 inheritance code, 1 Google,
 * 3 Facebook, 4 Twitter, 5 Huawei, 6 Apple, 7 LINE, 8 Naver, 9 Honor, 100 platform account) and
 * whether it is offered.
 */
public class ThirdLoginConfigItem implements Serializable {

    private int type;
    private boolean enabled;

    public ThirdLoginConfigItem(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * A null item gives null.
     */
    public static ThirdLoginConfigItem parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        boolean enabled = json.optBoolean("enabled") || json.optInt("enabled") == 1;
        return new ThirdLoginConfigItem(json.optInt("type"), enabled);
    }

    public int getType() {
        return type;
    }

    /**
     * The platform id of a login choice is its account type.
     */
    public int getPlatformId() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "ThirdLoginConfigItem{type=" + type + ", enabled=" + enabled + '}';
    }
}
