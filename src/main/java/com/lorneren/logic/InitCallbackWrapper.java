/*
 * InitCallback that sits between an init step and the game's callback. Success is passed unchanged
 * to SuperSdkManager.notifyInitSuccess. Failure goes to handleInitFailed together with the stored
 * activity. Both results therefore reach the game through the manager rather than directly.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitData;

class InitCallbackWrapper implements InitCallback {
    final SdkLogic sdkLogic;
    final InitCallback initCallback;
    final Activity activity;

    InitCallbackWrapper(SdkLogic logic, InitCallback callback, Activity activity) {
        this.sdkLogic = logic;
        this.initCallback = callback;
        this.activity = activity;
    }

    public void onInitFailed(ErrorInfo error) {
        SdkLogic.notifyInitFailed(this.sdkLogic, this.activity, this.initCallback, error);
    }

    public void onInitSuccess(InitData initData) {
        SdkLogic.notifyInitSuccess(this.sdkLogic, this.initCallback, initData);
    }
}
