/*
 * Mutable holder for five Strings from Google sign-in. The setters store values unchecked, and
 * unset fields stay null. toString prints every field, including idToken and serverAuthCode, in
 * full.
 */
package com.ew.intl.open;

/**
 * A Google sign-in result.
 */
public class GoogleLoginData {

    /**
     * The five fields are independent; nothing here checks that they come from the same sign-in.
     */
    private String email;
    private String id;
    private String idToken;
    private String serverAuthCode;
    private String displayName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public void setServerAuthCode(String serverAuthCode) {
        this.serverAuthCode = serverAuthCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "GoogleLoginData{"
                + "email='" + email + '\''
                + ", id='" + id + '\''
                + ", idToken='" + idToken + '\''
                + ", serverAuthCode='" + serverAuthCode + '\''
                + ", displayName='" + displayName + '\''
                + '}';
    }
}
