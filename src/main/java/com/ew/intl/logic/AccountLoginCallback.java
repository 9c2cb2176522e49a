/*
 * Handles the reply to an account-and-password login. Both outcomes first report the login's end.
 * An account-reset error reopens the login dialog. Other errors reach the caller on the UI thread.
 * Success saves the account, and also remembers it when asked. It records analytics, closes the
 * login dialog and passes the user to checkAuthAndProceed, which decides when the caller hears of
 * success.
 */
package com.ew.intl.logic;

import android.app.Activity;
import android.content.Context;

import com.ew.intl.behaviour.BehaviourInfoBuilder;
import com.ew.intl.behaviour.BigDataBehaviourManager;
import com.ew.intl.bean.AccountInfo;
import com.ew.intl.bean.UserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ErrorCode;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.view.SDKSelectLoginDialog;

/**
 * The fields are package-visible because AccountResetCallback reads context and callback through
 * its reference to this object.
 */
class AccountLoginCallback implements Callback<UserData> {
    final Callback callback;
    final String account;
    final Context context;
    final boolean rememberAccount;

    AccountLoginCallback(final String account, final Context context, boolean remember, final Callback callback) {
        this.account = account;
        this.context = context;
        this.rememberAccount = remember;
        this.callback = callback;
    }

    @Override
    public void onError(final ExError error) {
        BigDataBehaviourManager.getInstance().reportLoginEnd(account, error);
        if (ErrorCode.isAccountReset(error.getCode())) {
            // Context is cast to Activity, so this callback must be built with an Activity. The
            // reset callback keeps this first error to report if the retried login fails.
            SDKSelectLoginDialog.login((Activity)context, error, new AccountResetCallback(this, error));
        } else {
            UserManager.notifyError(context, error, callback);
        }
    }

    @Override
    public void onSuccess(final UserData data) {
        BigDataBehaviourManager.getInstance().reportLoginEnd(data.getOpenId(), account,
                BehaviourInfoBuilder.getInstance().build(data));

        final AccountInfo info = UserManager.toAccountInfo(data);
        AccountRepository.saveAccount(context, info);
        if (rememberAccount) {
            // AccountStore is written only when remember is set, while AccountRepository gets
            // every successful login.
            new AccountStore(context).save(info);
        }
        if (data.isNewUser()) {
            AnalyticsManager.setPlatform(context, 0);
        } else {
            AnalyticsManager.onResume(context);
        }

        SDKSelectLoginDialog.dismissLogin((Activity)context);
        UserManager.checkAuthAndProceed((Activity)context, data, callback);
    }
}
