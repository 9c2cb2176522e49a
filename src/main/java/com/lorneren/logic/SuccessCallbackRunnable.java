package com.lorneren.logic;

import com.lorneren.api.LoginRequest;

/**
 * Wraps a success result for LoginRequest.onSuccess so the call can be posted to another thread.
 */
class SuccessCallbackRunnable implements Runnable {

    final LoginRequest callback;
    final Object data;

    SuccessCallbackRunnable(LoginRequest callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        this.callback.onSuccess(this.data);
    }
}
