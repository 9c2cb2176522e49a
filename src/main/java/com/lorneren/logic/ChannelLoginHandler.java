/*
 * Receives the channel's login results for one login request and turns them into SDK steps. Every
 * event is first reported to BehaviourTracker and then routed through SdkLogic to SuperSdkManager.
 * A channel success goes to server verification with isSwitch false, and a switch-account success
 * with isSwitch true. A bare switch-account event is reported to the game as a logout. The
 * activity, game callback and request code are captured at construction.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.channel.open.ChannelLoginListener;
import com.lorneren.channel.open.ChannelUserInfo;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.GameInfo;
import com.lorneren.openapi.LoginCallback;

class ChannelLoginHandler implements ChannelLoginListener {
    final SdkLogic sdkLogic;
    final Activity activity;
    final LoginCallback loginCallback;
    final int requestCode;

    ChannelLoginHandler(SdkLogic logic, Activity activity, LoginCallback callback, int requestCode) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.loginCallback = callback;
        this.requestCode = requestCode;
    }

    public void onCancel() {
        // A cancel is tracked as a login failure with code -2, but the game is told of a cancel,
        // not a failure.
        BehaviourTracker.getInstance().trackLoginFailed(-2, "login canceled");
        SdkLogic.notifyLoginCancel(this.sdkLogic, this.loginCallback);
    }

    public void onFailed(String message) {
        BehaviourTracker.getInstance().trackLoginFailed(-1, message);
        // canRetry is false here, and the request code is passed in the apiVersion position of
        // handleLoginFailed.
        SdkLogic.handleLoginFailed(this.sdkLogic, this.activity, this.loginCallback, new ErrorInfo(-1, message), false, this.requestCode);
    }

    public void onSuccess(ChannelUserInfo userInfo) {
        // Game info is reset to null before the new login is tracked and sent for verification.
        BehaviourTracker.getInstance().updateGameInfo((GameInfo) null);
        BehaviourTracker.getInstance().trackLoginSuccess(userInfo.getOpenId(), userInfo.getUsername());
        SdkLogic.verifyLogin(this.sdkLogic, this.activity, userInfo, false, this.loginCallback);
    }

    public void onSwitchAccount() {
        // With no user data, the switch is reported to the game as a logout through handleLogout,
        // after game info is cleared as on the success paths.
        BehaviourTracker.getInstance().updateGameInfo((GameInfo) null);
        SdkLogic.notifyLogout(this.sdkLogic, this.loginCallback);
    }

    @Override
    public void onSwitchAccountSuccess(ChannelUserInfo userInfo) {
        BehaviourTracker.getInstance().updateGameInfo((GameInfo) null);
        SdkLogic.verifyLogin(this.sdkLogic, this.activity, userInfo, true, this.loginCallback);
    }
}
