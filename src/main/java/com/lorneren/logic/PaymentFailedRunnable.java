/*
 * Runnable that hands the stored ErrorInfo to the game's onPaymentFailed when run; the callback
 * and the error are fixed at construction.
 */
package com.lorneren.logic;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.PaymentCallback;

class PaymentFailedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final PaymentCallback paymentCallback;
    final ErrorInfo errorInfo;

    PaymentFailedRunnable(SdkLogic logic, PaymentCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.paymentCallback = callback;
        this.errorInfo = error;
    }

    public void run() {
        this.paymentCallback.onPaymentFailed(this.errorInfo);
    }
}
