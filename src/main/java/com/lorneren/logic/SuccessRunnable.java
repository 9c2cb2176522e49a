package com.lorneren.logic;

import com.lorneren.api.LoginRequest;

/**
 * callback must not be null, because run does not check it.
 */
class SuccessRunnable implements Runnable {
    final LoginRequest callback;
    final Object value;
    SuccessRunnable(LoginRequest callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onSuccess(value);
    }
}
