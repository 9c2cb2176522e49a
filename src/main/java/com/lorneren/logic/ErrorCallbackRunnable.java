package com.lorneren.logic;

import com.lorneren.api.ApiCallback;
import com.lorneren.open.ErrorInfo;

/**
 * Wraps an error for ApiCallback.onError so the call can be posted to another thread.
 */
class ErrorCallbackRunnable implements Runnable {

    final ApiCallback callback;
    final ErrorInfo error;

    ErrorCallbackRunnable(ApiCallback callback, ErrorInfo error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        this.callback.onError(this.error);
    }
}
