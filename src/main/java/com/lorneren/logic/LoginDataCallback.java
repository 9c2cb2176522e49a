/*
 * Handles the server's answer to login verification. Either way, it first clears the shared
 * logging-in flag and calls finishLogin with isSwitch. On success, it builds UserData from the
 * server data and the channel user and reports the login to BigDataEventManager. It then tells the
 * game of a switch at once or, for a normal login, from PopupManager's popup callback. On failure,
 * a switch is reported as a logout, while a normal login gets the login error dialog.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.Callback;
import com.lorneren.bean.InnerUserData;
import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.data.DataManager;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.LoginCallback;
import com.lorneren.openapi.UserData;

class LoginDataCallback implements Callback<InnerUserData> {
    final SdkLogic sdkLogic;
    final ChannelUserInfo channelUserInfo;
    final boolean isSwitch;
    final LoginCallback loginCallback;
    final Activity activity;

    LoginDataCallback(SdkLogic logic, ChannelUserInfo userInfo, boolean isSwitch, LoginCallback callback, Activity activity) {
        this.sdkLogic = logic;
        this.channelUserInfo = userInfo;
        this.isSwitch = isSwitch;
        this.loginCallback = callback;
        this.activity = activity;
    }

    public void handleSuccess(InnerUserData innerUserData) {
        // Built before the flags are reset; the popup lambda below captures it, so it is declared
        // final.
        final UserData userData = SdkLogic.buildUserData(this.sdkLogic, innerUserData, this.channelUserInfo);
        SdkLogic.setLoggingIn(this.sdkLogic, false);
        SdkLogic.finishLogin(this.sdkLogic, this.isSwitch);
        // New users are reported with the server timestamp, returning users with 0L.
        if (this.channelUserInfo.isNewUser()) {
            BigDataEventManager.getInstance().onLogin(innerUserData.getOpenId(), true, innerUserData.getTimestamp());
        } else {
            BigDataEventManager.getInstance().onLogin(innerUserData.getOpenId(), false, 0L);
        }

        if (this.isSwitch) {
            SdkLogic.notifySwitchAccountSuccess(this.sdkLogic, this.loginCallback, userData);
        } else {
            // The game hears of a normal login only from inside this callback, once showPopups
            // with 2 calls it.
            PopupManager.getInstance().showPopups(activity, 2, (v) -> {
                SdkLogic.notifyLoginSuccess(this.sdkLogic, this.loginCallback, userData);
            });
        }

    }

    public void onSuccess(InnerUserData innerUserData) {
        this.handleSuccess(innerUserData);
    }

    public void onFail(ErrorInfo error) {
        SdkLogic.setLoggingIn(this.sdkLogic, false);
        SdkLogic.finishLogin(this.sdkLogic, this.isSwitch);
        if (this.isSwitch) {
            SdkLogic.notifyLogout(this.sdkLogic, this.loginCallback);
        } else {
            // canRetry is true; the contact option comes from the error, and the API version comes
            // from the stored global data rather than from the request.
            SdkLogic.showLoginFailedDialog(this.sdkLogic, this.activity, this.loginCallback, error, true, error.shouldShowCustomService(), DataManager.getInstance().getGlobalData().getApiVersion());
        }
    }
}
