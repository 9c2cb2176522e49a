/*
 * A lazily created singleton whose startLogin picks one of three entries on every call, rereading
 * the config and storage each time instead of caching them. The style check runs first, so style 1
 * never looks at the remembered-account stores. The two dialog paths report to LoginCenter: the
 * select dialog gets LoginCenter's own callback, and the saved-account path uses a callback built
 * here.
 */
package com.ew.intl.logic.login;

import android.app.Activity;
import android.text.TextUtils;

import com.ew.intl.bean.AccountInfo;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.AccountStore;
import com.ew.intl.logic.LoginCenter;
import com.ew.intl.logic.SdkConfig;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.activity.AutoLoginActivity;
import com.ew.intl.ui.view.LoginPopup;
import com.ew.intl.ui.view.SDKSelectLoginDialog;
import com.ew.intl.ui.view.VnBhLoginDialog;
import com.ew.intl.util.LogUtil;
import com.ew.intl.vnbh.SavedAccount;

import java.util.List;

/**
 * Opens the login screen that fits the config and what the device remembers.
 * <ul>
 * <li>Login style 1: the banner logs the latest saved account in with its stored password;
 * without one, the account and password dialog opens.</li>
 * <li>Otherwise: a remembered account logs in automatically; without one, the login choice
 * dialog opens.</li>
 * </ul>
 * All outcomes end in LoginCenter.
 */
public class LoginManager {

    private static final String TAG = LogUtil.makeTag("LoginManager");

    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a partly built instance.
     */
    private static volatile LoginManager instance;

    private LoginManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building their own instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public void startLogin(Activity activity) {
        // Style 1 takes the saved-account path even when AccountRepository or AccountStore holds a
        // remembered account.
        if (SdkConfig.getInstance().getLoginStyle() == 1) {
            startAccountLogin(activity);
        } else if (hasRememberedAccount(activity)) {
            LogUtil.d(TAG, "startLogin: auto login");
            AutoLoginActivity.start(activity, false);
        } else {
            LogUtil.d(TAG, "startLogin: select login");
            SDKSelectLoginDialog.login(activity, null, LoginCenter.getInstance().getLoginCallback());
        }
    }

    /**
     * True as soon as AccountRepository has a last account. Otherwise the AccountStore record
     * counts only when both its account and its password are non-empty, so an account with an
     * empty password gives false and leads to the select dialog.
     */
    private boolean hasRememberedAccount(Activity activity) {
        if (AccountRepository.getLastAccountInfo(activity) != null) {
            return true;
        }
        AccountInfo stored = new AccountStore(activity).getAccountInfo();
        return stored != null && !TextUtils.isEmpty(stored.getAccount())
                && !TextUtils.isEmpty(stored.getPassword());
    }

    private void startAccountLogin(Activity activity) {
        Callback<Boolean> callback = new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                // The Boolean is ignored. LoginCenter gets whatever user data DataManager holds
                // for this activity at the moment of success.
                LoginCenter.getInstance().onLoginSuccess(DataManager.getInstance().getUserData(activity));
            }

            @Override
            public void onError(ExError error) {
                LoginCenter.getInstance().onLoginError(error);
            }
        };
        List<SavedAccount> accounts = SavedAccount.loadAll();
        // Only the first saved account is tried, and only if it has a stored password. An empty
        // list or a first account without a password opens the account and password dialog
        // instead.
        if (!accounts.isEmpty() && !TextUtils.isEmpty(accounts.get(0).getPassword())) {
            LoginPopup.showLoginPopup(activity, accounts.get(0), true, callback);
        } else {
            VnBhLoginDialog.show(activity, callback);
        }
    }
}
