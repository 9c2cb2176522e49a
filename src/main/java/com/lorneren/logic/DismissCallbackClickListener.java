/*
 * Dialog button handler that dismisses the dialog and then calls the callback with null when one
 * was given. With a null callback, the click only closes the dialog.
 */
package com.lorneren.logic;

import android.content.DialogInterface;

import com.lorneren.open.SimpleCallback;

class DismissCallbackClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final SimpleCallback callback;

    DismissCallbackClickListener(SdkLogic logic, SimpleCallback callback) {
        this.sdkLogic = logic;
        this.callback = callback;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.callback != null) {
            this.callback.callback(null);
        }

    }
}
