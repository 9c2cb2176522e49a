/*
 * Dialog button handler that closes the dialog first and then passes the stored ErrorInfo to
 * SuperSdkManager.notifyPaymentFailed through SdkLogic, together with the stored activity and
 * PaymentCallback. The game's failure callback therefore follows the click.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.PaymentCallback;

class PaymentDismissClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final Activity activity;
    final PaymentCallback paymentCallback;
    final ErrorInfo errorInfo;

    PaymentDismissClickListener(SdkLogic logic, Activity activity, PaymentCallback callback, ErrorInfo error) {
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
