/*
 * Runnable that hands the stored message to the SuperCallback's onFail when run; SdkLogic.postFail
 * is the path that reports such failures.
 */
package com.lorneren.logic;

import com.lorneren.open.SuperCallback;

class SuperCallbackFailRunnable implements Runnable {
    final SuperCallback callback;
    final String message;

    SuperCallbackFailRunnable(SuperCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    public void run() {
        this.callback.onFail(this.message);
    }
}
