package com.ew.intl.open;

import org.json.JSONObject;

/**
 * Customer-service message state of an account: whether unread replies are waiting.
 */
public class EwCustomerServiceMsgData {

    private String openId;
    private boolean unreadMsg;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean hasUnreadMsg() {
        return unreadMsg;
    }

    public void setUnreadMsg(boolean unreadMsg) {
        this.unreadMsg = unreadMsg;
    }

    /**
     * Fills from the server's answer; a null answer gives null.
     */
    public static EwCustomerServiceMsgData parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        EwCustomerServiceMsgData data = new EwCustomerServiceMsgData();
        data.setOpenId(json.optString("openId"));
        // "unreadMsg" may come as a boolean or as 1/0.
        data.setUnreadMsg(json.optBoolean("unreadMsg") || json.optInt("unreadMsg") == 1);
        return data;
    }

    @Override
    public String toString() {
        return "EwCustomerServiceMsgData{"
                + "openId='" + openId + '\''
                + ", unreadMsg=" + unreadMsg
                + '}';
    }
}
