/*
 * Confirm-button handler for the dialog shown when a payment's product lookup fails. It closes the
 * dialog and reports the stored ErrorInfo as a payment failure through the PayQueryCallback's
 * manager, activity and payment callback.
 */
package com.lorneren.logic;

import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;

class QueryFailDialogListener implements DialogInterface.OnClickListener {
    final PayQueryCallback queryCallback;
    final ErrorInfo info;

    QueryFailDialogListener(PayQueryCallback queryCallback, ErrorInfo info) {
        this.queryCallback = queryCallback;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        queryCallback.manager.notifyPaymentFailed(queryCallback.activity, queryCallback.callback, info);
    }
}
