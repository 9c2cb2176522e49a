/*
 * A plain holder with no checks: each setter stores its value as given, so a fresh instance has
 * null strings and account type 0, a value the class comment's list does not name, until the
 * caller sets them. toString prints all six fields in declaration order.
 */
package com.ew.intl.open;

/**
 * A third-party account sent to the server for login or bind: its name, id, token and secret,
 * display name, and account type (1 Google, 3 Facebook, 4 Twitter, 5 Huawei, 6 Apple, 7 LINE,
 * 8 Naver, 9 Honor, 100 platform account).
 */
public class ThirdUserInfo {

    private String thirdName;
    private String thirdUid;
    private String thirdToken;
    private String thirdSecret;
    private String thirdDisplayName;
    /**
     * Holds one of the numeric codes listed in the class comment; nothing here rejects other
     * values, so a value such as 2 is stored unchanged.
     */
    private int accountType;

    public String getThirdName() {
        return thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public String getThirdToken() {
        return thirdToken;
    }

    public void setThirdToken(String thirdToken) {
        this.thirdToken = thirdToken;
    }

    public String getThirdSecret() {
        return thirdSecret;
    }

    public void setThirdSecret(String thirdSecret) {
        this.thirdSecret = thirdSecret;
    }

    public String getThirdDisplayName() {
        return thirdDisplayName;
    }

    public void setThirdDisplayName(String thirdDisplayName) {
        this.thirdDisplayName = thirdDisplayName;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    @Override
    public String toString() {
        return "ThirdUserInfo{"
                + "thirdName='" + thirdName + '\''
                + ", thirdUid='" + thirdUid + '\''
                + ", thirdToken='" + thirdToken + '\''
                + ", thirdSecret='" + thirdSecret + '\''
                + ", thirdDisplayName='" + thirdDisplayName + '\''
                + ", accountType=" + accountType
                + '}';
    }
}
