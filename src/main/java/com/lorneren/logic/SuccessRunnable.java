/*
 * A Runnable that hands a stored value to the onSuccess of a stored callback; the raw ApiCallback
 * type accepts any Object without a type check.
 */
package com.lorneren.logic;

import com.lorneren.api.ApiCallback;

class SuccessRunnable implements Runnable {
    final ApiCallback callback;
    final Object value;
    SuccessRunnable(ApiCallback callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.onSuccess(value);
    }
}
