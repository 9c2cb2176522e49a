/*
 * Serializable data for a popup: an id, an action type, a title, an image URL and a target URL.
 * fromJson fills each field from its own key through JsonUtil and returns null for a null object.
 * The setters let callers set the same fields one at a time.
 */
package com.lorneren.bean;

import com.lorneren.util.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 弹窗相关数据
 */
public class PopupInfo implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;
    private static final String ID_KEY = "id";
    private static final String ACTION_TYPE_KEY ="actionType";
    private static final String TITLE_KEY = "title";
    private static final String IMG_URL_KEY = "imgUrl";
    private static final String URL_KEY = "url";

    /**
     * Boxed Long, unlike the int action type, so the id can hold null.
     */
    private Long id;
    private int actionType;
    private String title;
    private String imgUrl;
    private String url;

    public void setId(Long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Uses Object's default text, not the field values.
     */
    public String toString() {
        return super.toString();
    }

    public int getActionType() {
        return actionType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public static PopupInfo fromJson(JSONObject json){
        if (null == json){
            return null;
        }
        PopupInfo result = new PopupInfo();
        result.setId(JsonUtil.getLong(json,ID_KEY));
        result.setActionType(JsonUtil.getInt(json,ACTION_TYPE_KEY));
        result.setTitle(JsonUtil.getString(json,TITLE_KEY));
        result.setImgUrl(JsonUtil.getString(json,IMG_URL_KEY));
        result.setUrl(JsonUtil.getString(json,URL_KEY));
        return result;
    }

}
