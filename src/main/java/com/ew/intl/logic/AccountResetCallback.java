/*
 * Receives the result of a login retried from the account-reset dialog, using the caller's context
 * and callback held by the AccountLoginCallback it wraps.
 */
package com.ew.intl.logic;

import android.app.Activity;

import com.ew.intl.bean.UserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;

class AccountResetCallback implements Callback<UserData> {
    final AccountLoginCallback outer;
    final ExError error;

    AccountResetCallback(final AccountLoginCallback outer, final ExError error) {
        this.outer = outer;
        this.error = error;
    }

    @Override
    public void onError(final ExError e) {
        // The original reset error is reported, not the new error passed in.
        UserManager.notifyError(outer.context, error, outer.callback);
    }

    @Override
    public void onSuccess(final UserData data) {
         UserManager.checkAuthAndProceed((Activity)outer.context, data, outer.callback);
    }
}
