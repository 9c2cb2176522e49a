package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayResult;

/**
 * Payment results as SuperSdkManager reports them.
 */
public interface PaymentCallback {

    void onPaymentCompleted(PayResult payResult);

    void onPaymentCanceled();

    void onPaymentFailed(ErrorInfo errorInfo);
}
