/*
 * Runnable that hands the stored PayResult to the game's onPaymentCompleted when run; the callback
 * and the result are fixed at construction.
 */
package com.lorneren.logic;

import com.lorneren.open.PayResult;
import com.lorneren.openapi.PaymentCallback;

class PaymentCompletedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final PaymentCallback paymentCallback;
    final PayResult result;

    PaymentCompletedRunnable(SdkLogic logic, PaymentCallback callback, PayResult result) {
        this.sdkLogic = logic;
        this.paymentCallback = callback;
        this.result = result;
    }

    public void run() {
        this.paymentCallback.onPaymentCompleted(this.result);
    }
}
