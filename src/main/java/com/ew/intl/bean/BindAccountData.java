package com.ew.intl.bean;

import org.json.JSONObject;

/**
 * The server's answer to binding a third-party account: the type bound and its display name.
 */
public class BindAccountData {

    private int accountType;
    private String displayName;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static BindAccountData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        BindAccountData data = new BindAccountData();
        data.setAccountType(json.optInt("accounttype"));
        data.setDisplayName(json.optString("displayname"));
        return data;
    }

    @Override
    public String toString() {
        return "BindAccountData{"
                + "accountType=" + accountType
                + ", displayName='" + displayName + '\''
                + '}';
    }
}
