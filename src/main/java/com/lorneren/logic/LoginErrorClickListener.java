/*
 * Dialog button handler that dismisses the dialog and then reports the stored error to the game
 * through SdkLogic.notifyLoginFailed. The failure callback therefore runs after the user's click.
 */
package com.lorneren.logic;

import android.content.DialogInterface;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.LoginCallback;

class LoginErrorClickListener implements DialogInterface.OnClickListener {
    final SdkLogic sdkLogic;
    final LoginCallback loginCallback;
    final ErrorInfo errorInfo;

    LoginErrorClickListener(SdkLogic logic, LoginCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.loginCallback = callback;
        this.errorInfo = error;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SdkLogic.notifyLoginFailed(this.sdkLogic, this.loginCallback, this.errorInfo);
    }
}
