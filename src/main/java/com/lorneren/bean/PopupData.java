/*
 * Parses the popups part of the init answer into two groups, each an ordered map from popup id to
 * PopupInfo. fromJson reads each group from its own JSON array, and PopupGroup.fromJson turns the
 * array items into entries, so a group exists only when its array did.
 */
package com.lorneren.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 弹窗数据: the popups shown at init (first group) and after login (second group).
 */
public class PopupData implements Serializable {
    private static final long SERIAL_VERSION_UID = 1L;
    private static final String FIRST_GROUP_KEY = "firstGroup";
    private static final String SECOND_GROUP_KEY = "secondGroup";

    private PopupGroup firstGroup;
    private PopupGroup secondGroup;

    public PopupGroup getFirstGroup() {
        return firstGroup;
    }

    public void setFirstGroup(PopupGroup firstGroup) {
        this.firstGroup = firstGroup;
    }

    public PopupGroup getSecondGroup() {
        return secondGroup;
    }

    public void setSecondGroup(PopupGroup secondGroup) {
        this.secondGroup = secondGroup;
    }

    /**
     * A null object gives null; a missing group stays null.
     */
    public static PopupData fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        PopupData data = new PopupData();
        data.setFirstGroup(PopupGroup.fromJson(json.optJSONArray(FIRST_GROUP_KEY)));
        data.setSecondGroup(PopupGroup.fromJson(json.optJSONArray(SECOND_GROUP_KEY)));
        return data;
    }

    /**
     * One group of popups keyed by popup id, in the server's order.
     */
    public static class PopupGroup implements Serializable {
        private static final long SERIAL_VERSION_UID = 1L;
        private final Map<Long, PopupInfo> popups = new LinkedHashMap<>();

        public Map<Long, PopupInfo> getPopups() {
            return popups;
        }

        static PopupGroup fromJson(JSONArray array) {
            if (array == null) {
                return null;
            }
            PopupGroup group = new PopupGroup();
            // Items for which PopupInfo.fromJson returns null are skipped. Because the map is
            // keyed by id, a later item with the same id replaces the earlier value but keeps the
            // first position: for example, ids 5, 7, 5 give two entries, 5 then 7, with 5 holding
            // the third item.
            for (int i = 0; i < array.length(); i++) {
                PopupInfo info = PopupInfo.fromJson(array.optJSONObject(i));
                if (info != null) {
                    group.popups.put(info.getId(), info);
                }
            }
            return group;
        }
    }
}
