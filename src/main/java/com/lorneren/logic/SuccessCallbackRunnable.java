package com.lorneren.logic;

import com.lorneren.api.ApiCallback;

/**
 * Wraps a success result for ApiCallback.onSuccess so the call can be posted to another thread.
 */
class SuccessCallbackRunnable implements Runnable {

    final ApiCallback callback;
    final Object data;

    SuccessCallbackRunnable(ApiCallback callback, Object data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        this.callback.onSuccess(this.data);
    }
}
