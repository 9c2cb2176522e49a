/*
 * Holds the area ids and business center the server assigns. It is read from and written to JSON
 * under the same three key constants, so fromJson and toJson stay in step when a key changes.
 */
package com.lorneren.bean;

import com.lorneren.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 区服信息: the area the server assigns to the device, and its business center.
 */
public class ServerData implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;
    private static final String CP_AREA_ID_KEY = "cpAreaId";
    private static final String GAME_AREA_ID_KEY = "gameAreaId";
    private static final String BIZ_CENTER_KEY = "bizCenter";

    private String cpAreaId;
    private String gameAreaId;
    private String bizCenter;

    public String getCpAreaId() {
        return cpAreaId;
    }

    public void setCpAreaId(String cpAreaId) {
        this.cpAreaId = cpAreaId;
    }

    public String getGameAreaId() {
        return gameAreaId;
    }

    public void setGameAreaId(String gameAreaId) {
        this.gameAreaId = gameAreaId;
    }

    public String getBizCenter() {
        return bizCenter;
    }

    public void setBizCenter(String bizCenter) {
        this.bizCenter = bizCenter;
    }

    /**
     * A null object gives null.
     */
    public static ServerData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ServerData data = new ServerData();
        data.setCpAreaId(JsonUtil.getString(json, CP_AREA_ID_KEY));
        data.setGameAreaId(JsonUtil.getString(json, GAME_AREA_ID_KEY));
        data.setBizCenter(JsonUtil.getString(json, BIZ_CENTER_KEY));
        return data;
    }

    public JSONObject toJson() {
        // A null field makes org.json's put remove that key instead of storing null, so the
        // written object may lack some of the three keys.
        JSONObject json = new JSONObject();
        try {
            json.put(CP_AREA_ID_KEY, cpAreaId);
            json.put(GAME_AREA_ID_KEY, gameAreaId);
            json.put(BIZ_CENTER_KEY, bizCenter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
