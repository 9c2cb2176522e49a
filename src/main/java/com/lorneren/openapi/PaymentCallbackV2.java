package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

/**
 * Payment results as the game receives them through SDKManager.pay.
 */
public interface PaymentCallbackV2 {

    void onPaymentCompleted();

    void onPaymentCanceled();

    void onPaymentFailed(ErrorInfo errorInfo);
}
