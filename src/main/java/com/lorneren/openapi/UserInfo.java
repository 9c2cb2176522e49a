/*
 * A channel user bean nested in UserData. Only channelUid has a setter; nickName and userType can
 * be read but not set in this class.
 */
package com.lorneren.openapi;

/**
 * The channel's view of the logged-in user.
 */
public class UserInfo {
    private String channelUid;
    private String nickName;
    /**
     * userType is an int that reads 0 when unset.
     */
    private int userType;

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getNickName() {
        return nickName;
    }

    public int getUserType() {
        return userType;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "channelUid='" + channelUid + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userType=" + userType +
                '}';
    }
}
