package com.lorneren.logic;

import android.content.Context;

import com.lorneren.api.LoginRequest;
import com.lorneren.open.ErrorInfo;

/**
 * Passes both outcomes of a Void request on to the wrapped callback. A success value is always
 * null.
 */
class VoidCallbackForwarder implements LoginRequest<Void> {
    final LoginRequest callback;

    final Context context;

    VoidCallbackForwarder(LoginRequest callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Void object) {
        UpdateChecker.postSuccess(object, callback);
    }

    @Override
    public void onError(ErrorInfo error) {
        UpdateChecker.postError(context, error, callback);
    }
 }
