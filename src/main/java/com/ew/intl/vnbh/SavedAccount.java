/*
 * Holds one remembered login. The whole list is stored under one shared-preferences key as a JSON
 * array of objects with account and password strings. loadAll and saveAll always work on the full
 * list, so a caller edits the loaded list and saves all of it back, and saveAll's order is the
 * order loadAll returns.
 */
package com.ew.intl.vnbh;

import com.ew.intl.util.LogUtil;
import com.ew.intl.util.SharedPrefsUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An account remembered on the login screen, with its password when the player chose to keep it
 * ("" otherwise). The list is kept in order, most recent first.
 */
public class SavedAccount {
    private static final String TAG = LogUtil.makeTag("SavedAccount");
    private static final String KEY_ACCOUNTS = "vnbh_saved_accounts";

    private String account;
    private String password;

    public SavedAccount() {
    }

    public SavedAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The saved list, a new modifiable list each call; empty when nothing is saved.
     */
    public static List<SavedAccount> loadAll() {
        List<SavedAccount> list = new ArrayList<>();
        String json = SharedPrefsUtil.getString(KEY_ACCOUNTS);
        // When nothing has been stored yet, the result is an empty list, not null.
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // optString gives "" for a missing key, so an entry without a password loads with
                // "".
                list.add(new SavedAccount(item.optString("account"), item.optString("password")));
            }
        } catch (Exception e) {
            // Entries read before a malformed one stay in the list, so a broken array can give a
            // partial list.
            LogUtil.e(TAG, "loadAll: " + e);
        }
        return list;
    }

    public static void saveAll(List<SavedAccount> accounts) {
        JSONArray array = new JSONArray();
        try {
            for (SavedAccount saved : accounts) {
                JSONObject item = new JSONObject();
                // Null fields are written as "", so they load again as "" and not as null.
                item.put("account", saved.getAccount() == null ? "" : saved.getAccount());
                item.put("password", saved.getPassword() == null ? "" : saved.getPassword());
                array.put(item);
            }
        } catch (Exception e) {
            // A null list or a null element also lands here and returns before writing, so the
            // stored list is left unchanged.
            LogUtil.e(TAG, "saveAll: " + e);
            return;
        }
        SharedPrefsUtil.putString(KEY_ACCOUNTS, array.toString());
    }

    @Override
    public String toString() {
        // The password is left out of the text.
        return "SavedAccount{" + account + "}";
    }
}
