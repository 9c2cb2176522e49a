/*
 * Dialog button handler that dismisses the dialog and then forwards the stored error, activity and
 * PaymentCallback to SdkLogic.notifyPaymentFailed. The payment failure reaches the game only once
 * the user presses the button.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.PaymentCallback;

class PaymentFailClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final Activity activity;
    final PaymentCallback paymentCallback;
    final ErrorInfo errorInfo;

    PaymentFailClickListener(SdkLogic logic, Activity activity, PaymentCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.paymentCallback = callback;
        this.errorInfo = error;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdkLogic.notifyPaymentFailed(this.sdkLogic, this.activity, this.paymentCallback, this.errorInfo);
    }
}
