package com.ew.intl.logic;

import android.content.Context;

import com.ew.intl.bean.AccountInfo;
import com.ew.intl.util.SharedPrefsUtil;

/**
 * The account the user asked to remember on this device, kept apart from the last-login record.
 */
public class AccountStore {

    private static final String KEY_STORED_ACCOUNT = "ew_stored_account";

    private final Context context;

    public AccountStore(Context context) {
        this.context = context;
    }

    public void save(AccountInfo info) {
        if (info == null) return;
        SharedPrefsUtil.putString(KEY_STORED_ACCOUNT, AccountRepository.marshall(info));
    }

    /**
     * Null when nothing is stored.
     */
    public AccountInfo getAccountInfo() {
        return AccountRepository.unmarshall(SharedPrefsUtil.getString(KEY_STORED_ACCOUNT));
    }

    public void clear() {
        SharedPrefsUtil.remove(KEY_STORED_ACCOUNT);
    }
}
