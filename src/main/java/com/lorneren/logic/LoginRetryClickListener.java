/*
 * Dialog button handler that either restarts login or ends it. With autoShowLogin set, a click
 * dismisses the dialog and calls login again with the same activity and callback, passing the
 * request code as the API version. Otherwise, the stored error is reported to the game as a login
 * failure.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.LoginCallback;

class LoginRetryClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final boolean autoShowLogin;
    final Activity activity;
    final int requestCode;
    final LoginCallback loginCallback;
    final ErrorInfo errorInfo;

    LoginRetryClickListener(SdkLogic logic, boolean autoShowLogin, Activity activity, int requestCode, LoginCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.autoShowLogin = autoShowLogin;
        this.activity = activity;
        this.requestCode = requestCode;
        this.loginCallback = callback;
        this.errorInfo = error;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.autoShowLogin) {
            this.sdkLogic.login(this.activity, this.requestCode, this.loginCallback);
        } else {
            SdkLogic.notifyLoginFailed(this.sdkLogic, this.loginCallback, this.errorInfo);
        }

    }
}
