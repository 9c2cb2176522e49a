/*
 * Runnable that delivers a login success to the game. It first records the success with
 * BigDataEventManager and then calls onLoginSuccess with the stored UserData, so the event is
 * tracked before any game code runs.
 */
package com.lorneren.logic;

import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.openapi.LoginCallback;
import com.lorneren.openapi.UserData;

class LoginSuccessRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final LoginCallback loginCallback;
    final UserData userData;

    LoginSuccessRunnable(SdkLogic logic, LoginCallback callback, UserData data) {
        this.sdkLogic = logic;
        this.loginCallback = callback;
        this.userData = data;
    }

    public void run() {
        BigDataEventManager.getInstance().trackLoginSuccess();
        this.loginCallback.onLoginSuccess(this.userData);
    }
}
