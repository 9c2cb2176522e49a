/*
 * Runnable that hands the stored value to the SuperCallback's onSuccess when run; the raw type
 * lets any result type pass through.
 */
package com.lorneren.logic;

import com.lorneren.open.SuperCallback;

class SuperCallbackSuccessRunnable implements Runnable {
    final SuperCallback callback;
    final Object value;

    SuperCallbackSuccessRunnable(SuperCallback callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    public void run() {
        this.callback.onSuccess(this.value);
    }
}
