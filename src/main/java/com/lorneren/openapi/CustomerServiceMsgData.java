/*
 * Immutable pair set only by its constructor: an openId string and an unread flag, readable
 * through getters and printed by toString.
 */
package com.lorneren.openapi;

/**
 * Whether the account named by openId has unread customer-service messages.
 */
public class CustomerServiceMsgData {
    private final String openId;
    private final boolean unreadMsg;

    public CustomerServiceMsgData(String openId, boolean unreadMsg) {
        this.openId = openId;
        this.unreadMsg = unreadMsg;
    }

    public String getOpenId() {
        return openId;
    }

    /**
     * Returns the flag given to the constructor; it never changes afterwards.
     */
    public boolean hasUnreadMsg() {
        return unreadMsg;
    }

    @Override
    public String toString() {
        return "CustomerServiceMsgData{openId='" + openId + '\'' + ", unreadMsg=" + unreadMsg + '}';
    }
}
