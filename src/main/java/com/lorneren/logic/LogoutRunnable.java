/*
 * Runnable that calls the stored LoginCallback's onLogout when run; the callback must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.LoginCallback;

class LogoutRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final LoginCallback loginCallback;

    LogoutRunnable(SdkLogic logic, LoginCallback callback) {
        this.sdkLogic = logic;
        this.loginCallback = callback;
    }

    public void run() {
        this.loginCallback.onLogout();
    }
}
