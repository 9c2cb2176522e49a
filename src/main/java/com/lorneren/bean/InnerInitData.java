/*
 * Read-only view of the init answer. There are no setters, so fromJson is the only way the fields
 * get filled. It copies each field from its lowercase JSON key, parses the nested popups object
 * into PopupData, and keeps the whole object as text so toJsonString returns what was read.
 */
package com.lorneren.bean;

import com.lorneren.util.JsonUtil;

import org.json.JSONObject;

/**
 * 初始化接口返回的数据: the channel's keys, the game URL, privacy, notice, update and popups.
 */
public class InnerInitData {
    private String appId;
    private String appKey;
    private String merId;
    private String extra;
    private String gameUrl;
    private String privacyInfo;
    private String privacyConfig;
    private int noticeStatus;
    private int noticeLimit;
    private String noticeContent;
    private int updateType;
    private String updateInfo;
    private PopupData popupData;
    /** The answer this data was read from, kept so that it can be stored and read again. */
    private String json;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getMerId() {
        return merId;
    }

    public String getExtra() {
        return extra;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public String getPrivacyInfo() {
        return privacyInfo;
    }

    public String getPrivacyConfig() {
        return privacyConfig;
    }

    public int getNoticeStatus() {
        return noticeStatus;
    }

    public int getNoticeLimit() {
        return noticeLimit;
    }

    /**
     * The notice page's URL.
     */
    public String getNoticeContent() {
        return noticeContent;
    }

    /**
     * 0 means no update.
     */
    public int getUpdateType() {
        return updateType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public PopupData getPopupData() {
        return popupData;
    }

    public String toJsonString() {
        return json;
    }

    /**
     * A null object gives null. Absent keys leave empty text and zero numbers.
     */
    public static InnerInitData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        InnerInitData data = new InnerInitData();
        data.appId = JsonUtil.getString(json, "appid");
        data.appKey = JsonUtil.getString(json, "appkey");
        data.merId = JsonUtil.getString(json, "merid");
        data.extra = JsonUtil.getString(json, "extra");
        data.gameUrl = JsonUtil.getString(json, "gameurl");
        data.privacyInfo = JsonUtil.getString(json, "privacyinfo");
        data.privacyConfig = JsonUtil.getString(json, "privacyconfig");
        // The three number fields fall back to 0, so callers can compare them without handling a
        // missing value.
        data.noticeStatus = JsonUtil.getInt(json, "noticestatus", 0);
        data.noticeLimit = JsonUtil.getInt(json, "noticelimit", 0);
        data.noticeContent = JsonUtil.getString(json, "noticecontent");
        data.updateType = JsonUtil.getInt(json, "updatetype", 0);
        data.updateInfo = JsonUtil.getString(json, "updateinfo");
        // optJSONObject gives null for a missing or non-object popups value, and
        // PopupData.fromJson turns that into a null popupData, so callers must check getPopupData
        // for null.
        data.popupData = PopupData.fromJson(json.optJSONObject("popups"));
        // This is taken from the whole answer, not only the keys copied above, so toJsonString
        // gives back unread keys too.
        data.json = json.toString();
        return data;
    }
}
