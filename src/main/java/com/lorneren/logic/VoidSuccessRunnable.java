/*
 * Runnable that calls the stored Callback's onSuccess with the stored Void value when run; the
 * callback must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.open.Callback;

class VoidSuccessRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final Callback voidCallback;
    final Void voidValue;

    VoidSuccessRunnable(SdkLogic logic, Callback callback, Void value) {
        this.sdkLogic = logic;
        this.voidCallback = callback;
        this.voidValue = value;
    }

    public void run() {
        this.voidCallback.onSuccess(this.voidValue);
    }
}
