/*
 * Runnable that hands the stored UserData to the game's onSwitchAccountSuccess when run;
 * LoginDataCallback reaches it for a switch through notifySwitchAccountSuccess.
 */
package com.lorneren.logic;

import com.lorneren.openapi.LoginCallback;
import com.lorneren.openapi.UserData;

class SwitchAccountRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final LoginCallback loginCallback;
    final UserData userData;

    SwitchAccountRunnable(SdkLogic logic, LoginCallback callback, UserData data) {
        this.sdkLogic = logic;
        this.loginCallback = callback;
        this.userData = data;
    }

    public void run() {
        this.loginCallback.onSwitchAccountSuccess(this.userData);
    }
}
