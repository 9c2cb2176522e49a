package com.ew.intl.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An account kept on the device for auto login. Its login type tells how the saved secret is
 * used: type 1 accounts log in with an inheritance code, which is kept as the password; other
 * accounts log in with account name and password.
 */
public class AccountInfo implements Parcelable {

    private String openId;
    private String username = "";
    private String password;
    private String token;
    private int loginType;

    public AccountInfo() {
    }

    protected AccountInfo(Parcel in) {
        openId = in.readString();
        username = in.readString();
        password = in.readString();
        token = in.readString();
        loginType = in.readInt();
    }

    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(openId);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(token);
        dest.writeInt(loginType);
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * The account name the player logs in with: the username.
     */
    public String getAccount() {
        return username;
    }

    /**
     * The secret the account logs in again with: its password, or the token of its last login
     * when it has none (the server takes a token as the password).
     */
    public String getPassword() {
        return password != null ? password : token;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * For a type 1 account, the saved secret is its inheritance code.
     */
    public String getInheritanceCode() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        return "AccountInfo{openId='" + openId + '\'' + ", username='" + username + '\'' + ", loginType="
                + loginType + '}';
    }
}
