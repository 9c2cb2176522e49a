/*
 * A Runnable that passes a stored ErrorInfo to the onError of a stored callback; run dereferences
 * the callback without a null check.
 */
package com.lorneren.logic;

import com.lorneren.api.ApiCallback;
import com.lorneren.open.ErrorInfo;

class ErrorRunnable implements Runnable {
    final ApiCallback callback;
    final ErrorInfo error;
    ErrorRunnable(ApiCallback callback, ErrorInfo error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onError(error);
    }
}
