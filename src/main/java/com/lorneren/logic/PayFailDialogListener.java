/*
 * Confirm-button handler for the pay-config error dialog. It closes the dialog and reports the
 * stored ErrorInfo as a payment failure, reaching the manager, activity and payment callback
 * through the PayConfigCallback's PayQueryCallback.
 */
package com.lorneren.logic;

import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;

class PayFailDialogListener implements DialogInterface.OnClickListener {
    final PayConfigCallback configCallback;
    final ErrorInfo info;

    PayFailDialogListener(PayConfigCallback configCallback, ErrorInfo info) {
        this.configCallback = configCallback;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        configCallback.queryCallback.manager.notifyPaymentFailed(configCallback.queryCallback.activity, configCallback.queryCallback.callback, info);
    }
}
