package com.lorneren.logic;

import com.lorneren.api.LoginRequest;
import com.lorneren.open.ErrorInfo;

/**
 * Wraps an error for LoginRequest.onError so the call can be posted to another thread.
 */
class ErrorCallbackRunnable implements Runnable {

    final LoginRequest callback;
    final ErrorInfo error;

    ErrorCallbackRunnable(LoginRequest callback, ErrorInfo error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        this.callback.onError(this.error);
    }
}
