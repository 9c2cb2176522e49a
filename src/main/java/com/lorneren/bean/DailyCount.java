/*
 * Keeps a count tied to one date string, read from and written to a small JSON text with date and
 * count fields. updateDate advances the count while the date stays the same and restarts it when
 * the date changes.
 */
package com.lorneren.bean;

import com.lorneren.util.JsonUtil;
import com.lorneren.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyCount {
    private static final String DATE_KEY = "date";
    private static final String COUNT_KEY = "count";

    private String date;
    private int count;

    public static DailyCount fromJson(String jsonString){
        DailyCount result = new DailyCount();
        // Empty input gives an object with a null date and a count of 0, not null. Input that
        // cannot be parsed is caught below and gives the same result.
        if (StringUtils.isEmpty(jsonString)){
            return result;
        }
        try{
            JSONObject json = new JSONObject(jsonString);
            result.setDate(JsonUtil.getString(json,DATE_KEY));
            result.setCount(JsonUtil.getIntOrDefault(json,COUNT_KEY,0));
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void updateDate(String date) {
        // Example: with stored date D1 and count 2, updateDate(D1) makes the count 3, while
        // updateDate(D2) makes it 1 with date D2. With no stored date the count restarts at 1.
        if (isSameDate(date)) {
            count++;
        } else {
            count = 1;
        }
        this.date = date;
    }

    public String toString() {
        return super.toString();
    }

    /**
     * Returns false whenever no date is stored, even if otherDate is also empty.
     */
    public boolean isSameDate(String otherDate) {
        return !StringUtils.isEmpty(date) && date.equals(otherDate);
    }

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(DATE_KEY, date);
            json.put(COUNT_KEY, count);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null is returned only when putting a field throws.
        return null;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
