/*
 * Runnable that, when run, passes the stored ErrorInfo to the stored Callback's onFail; the
 * callback must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;

class CallbackFailRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final Callback voidCallback;
    final ErrorInfo errorInfo;

    CallbackFailRunnable(SdkLogic logic, Callback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.voidCallback = callback;
        this.errorInfo = error;
    }

    public void run() {
        this.voidCallback.onFail(this.errorInfo);
    }
}
