package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

/**
 * Login results as the game receives them through SDKManager.login.
 */
public interface LoginCallbackV2 {

    void onLoginSuccess(UserData userData);

    void onLoginCancel();

    void onLoginFailed(ErrorInfo errorInfo);

    void onLogout();

    void onSwitchAccountSuccess(UserData userData);
}
