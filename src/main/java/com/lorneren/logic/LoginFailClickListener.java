/*
 * Dialog button handler that dismisses the dialog and passes the stored error to
 * SuperSdkManager.handleLoginFailed with canRetry false. The stored request code is passed in that
 * method's apiVersion position. What happens after that is decided inside the manager.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.LoginCallback;

class LoginFailClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final Activity activity;
    final LoginCallback loginCallback;
    final ErrorInfo errorInfo;
    final int requestCode;

    LoginFailClickListener(SdkLogic logic, Activity activity, LoginCallback callback, ErrorInfo error, int requestCode) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.loginCallback = callback;
        this.errorInfo = error;
        this.requestCode = requestCode;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdkLogic.handleLoginFailed(this.sdkLogic, this.activity, this.loginCallback, this.errorInfo, false, this.requestCode);
    }
}
