/*
 * Holds an account's username and the inheritance code the server set for it; parse builds it from
 * the server's JSON answer, and the setters let callers fill it by hand.
 */
package com.ew.intl.bean;

import org.json.JSONObject;

/**
 * The inheritance code the server set for an account.
 */
public class InheritanceCodeData {

    private String username;
    private String inheritanceCode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getInheritanceCode() {
        return inheritanceCode;
    }

    public void setInheritanceCode(String inheritanceCode) {
        this.inheritanceCode = inheritanceCode;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static InheritanceCodeData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        InheritanceCodeData data = new InheritanceCodeData();
        // optString turns a missing username or inheritancecode into an empty string, so a parsed
        // object never holds null in either field.
        data.setUsername(json.optString("username"));
        data.setInheritanceCode(json.optString("inheritancecode"));
        return data;
    }

    @Override
    public String toString() {
        return "InheritanceCodeData{"
                + "username='" + username + '\''
                + ", inheritanceCode='" + inheritanceCode + '\''
                + '}';
    }
}
