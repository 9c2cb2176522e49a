/*
 * Dialog button handler for an init error. It dismisses the dialog first and then reports the
 * stored error through SdkLogic to SuperSdkManager.handleInitFailed, with the stored activity and
 * InitCallback. The game hears of the failure only after the user presses the button.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.InitCallback;

class InitErrorClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final Activity activity;
    final InitCallback initCallback;
    final ErrorInfo errorInfo;

    InitErrorClickListener(SdkLogic logic, Activity activity, InitCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.initCallback = callback;
        this.errorInfo = error;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdkLogic.notifyInitFailed(this.sdkLogic, this.activity, this.initCallback, this.errorInfo);
    }
}
