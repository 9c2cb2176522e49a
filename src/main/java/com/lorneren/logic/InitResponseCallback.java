/*
 * Handles the server's init response. Both outcomes first dismiss the loading dialog. On success,
 * the domain config is fetched with false, the response's popups are collected into PopupManager,
 * and the init data goes to SuperSdkManager.showInitPrivacyThenInit. On failure, the error goes to
 * handleInitFailed with the stored activity and callback.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.bean.InnerInitData;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.InitCallback;
import com.lorneren.ui.view.LoadingDialogManager;

class InitResponseCallback implements Callback<InnerInitData> {
    final SdkLogic sdkLogic;
    final Activity activity;
    final InitCallback initCallback;

    InitResponseCallback(SdkLogic logic, Activity activity, InitCallback callback) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.initCallback = callback;
    }

    public void handleSuccess(InnerInitData initData) {
        LoadingDialogManager.getInstance().dismissLoading();
        DomainConfigManager.getInstance().fetchConfig(false);
        // PopupManager is the same singleton that LoginDataCallback later calls showPopups on
        // after a normal login.
        PopupManager.getInstance().collectPopups(initData);
        SdkLogic.handleInitData(this.sdkLogic, this.activity, initData, this.initCallback);
    }

    public void onSuccess(InnerInitData initData) {
        this.handleSuccess(initData);
    }

    public void onFail(ErrorInfo error) {
        LoadingDialogManager.getInstance().dismissLoading();
        SdkLogic.notifyInitFailed(this.sdkLogic, this.activity, this.initCallback, error);
    }
}
