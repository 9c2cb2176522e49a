/*
 * SDKManager.login wraps a LoginCallbackV2 in this interface and forwards each event to the
 * matching V2 method.
 */
package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

/**
 * Login results as SuperSdkManager reports them.
 */
public interface LoginCallback {

    void onLoginSuccess(UserData userData);

    void onLoginCancel();

    void onLoinFailed(ErrorInfo errorInfo);

    void onLogout();

    void onSwitchAccountSuccess(UserData userData);
}
