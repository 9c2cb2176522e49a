/*
 * Click handler for the invalid-product dialog. It closes the dialog, then reports the stored
 * ErrorInfo as a payment failure using the PayQueryCallback's manager, activity and payment
 * callback.
 */
package com.lorneren.logic;

import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;

class InvalidProductDialogListener implements DialogInterface.OnClickListener {
    final PayQueryCallback queryCallback;
    final ErrorInfo info;

    InvalidProductDialogListener(PayQueryCallback queryCallback, ErrorInfo info) {
        this.queryCallback = queryCallback;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        queryCallback.manager.notifyPaymentFailed(queryCallback.activity, queryCallback.callback, info);
    }
}
