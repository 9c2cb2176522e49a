/*
 * Runnable that calls the stored PaymentCallback's onPaymentCanceled when run; the callback must
 * be non-null when it runs.
 */
package com.lorneren.logic;

import com.lorneren.openapi.PaymentCallback;

class PaymentCanceledRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final PaymentCallback paymentCallback;

    PaymentCanceledRunnable(SdkLogic logic, PaymentCallback callback) {
        this.sdkLogic = logic;
        this.paymentCallback = callback;
    }

    public void run() {
        this.paymentCallback.onPaymentCanceled();
    }
}
