package com.lorneren.bean;

import com.lorneren.data.DataManager;
import com.lorneren.util.EventReporter;
import com.lorneren.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Remembers the popups a user chose not to see again today. Records are kept per user id and
 * popup id for the day they were made; a new day clears them.
 */
public class PopupRecorder {
    private static final String RECORD_KEY = "super_popup_records";
    private static final String DATE_KEY = "date";
    private static final String IDS_KEY = "ids";

    private PopupRecorder() {
    }

    /**
     * Records that the user does not want this popup again today.
     */
    public static synchronized void record(String userId, Long popupId) {
        Set<String> ids = loadTodayIds();
        ids.add(recordId(userId, popupId));
        save(ids);
    }

    /**
     * Drops the records of earlier days.
     */
    public static synchronized void refresh() {
        save(loadTodayIds());
    }

    /**
     * Returns the popups the current user has not turned off today, in their order.
     */
    public static synchronized List<PopupInfo> filter(List<PopupInfo> popups) {
        List<PopupInfo> result = new ArrayList<>();
        if (popups == null) {
            return result;
        }
        String userId = currentUserId();
        Set<String> ids = loadTodayIds();
        for (PopupInfo popup : popups) {
            if (popup != null && !ids.contains(recordId(userId, popup.getId()))) {
                result.add(popup);
            }
        }
        return result;
    }

    private static String currentUserId() {
        InnerUserData user = DataManager.getInstance().getInnerUserData();
        return user == null ? "" : StringUtils.nullToEmpty(user.getUserId());
    }

    private static String recordId(String userId, Long popupId) {
        return StringUtils.nullToEmpty(userId) + ":" + popupId;
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    private static Set<String> loadTodayIds() {
        Set<String> ids = new LinkedHashSet<>();
        String text = EventReporter.getString(RECORD_KEY, "");
        if (StringUtils.isEmpty(text)) {
            return ids;
        }
        try {
            JSONObject json = new JSONObject(text);
            if (!today().equals(json.optString(DATE_KEY))) {
                return ids;
            }
            JSONArray array = json.optJSONArray(IDS_KEY);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    ids.add(array.optString(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    private static void save(Set<String> ids) {
        try {
            JSONObject json = new JSONObject();
            json.put(DATE_KEY, today());
            json.put(IDS_KEY, new JSONArray(ids));
            EventReporter.putString(RECORD_KEY, json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
