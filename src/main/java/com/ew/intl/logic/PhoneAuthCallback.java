/*
 * Resumes a login after phone verification: a successful check delivers the held user data to the
 * caller, and an error goes straight to the caller.
 */
package com.ew.intl.logic;

import com.ew.intl.bean.UserData;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;

class PhoneAuthCallback implements Callback<Boolean> {
    final UserData data;
    final Callback callback;

    PhoneAuthCallback(final UserData d, final Callback cb) {
        this.data = d;
        this.callback = cb;
    }

    @Override
    public void onSuccess(Boolean result) {
        UserManager.notifySuccess(data, callback);
    }

    @Override
    public void onError(ExError error) {
        // The error is passed to the caller directly, not posted through the UI-thread helper that
        // notifySuccess uses.
        callback.onError(error);
    }
}
