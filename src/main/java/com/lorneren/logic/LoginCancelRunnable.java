/*
 * Runnable that calls the stored LoginCallback's onLoginCancel when run; the callback must be
 * non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.LoginCallback;

class LoginCancelRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final LoginCallback loginCallback;

    LoginCancelRunnable(SdkLogic logic, LoginCallback callback) {
        this.sdkLogic = logic;
        this.loginCallback = callback;
    }

    public void run() {
        this.loginCallback.onLoginCancel();
    }
}
