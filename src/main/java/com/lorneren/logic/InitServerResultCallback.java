/*
 * Handles the answer to the server-data request during init. On success, the current server config
 * from DomainConfigManager is stored on the global data and saved, the session is refreshed, and
 * the init data request starts. On failure, the error is tracked and a retry dialog is shown. Its
 * retry callback, ServerDataRetryCallback, runs init again with the same config, pack id and
 * callback.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.bean.ServerData;
import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.data.DataManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;

class InitServerResultCallback implements Callback<ServerData> {
    /**
     * The parent step; its sdkLogic field is the SdkLogic that every call here passes on.
     */
    final InitServerDataCallback serverDataCallback;
    final Activity activity;
    final InitCallback initCallback;
    final InitConfig initConfig;
    final int packId;

    InitServerResultCallback(InitServerDataCallback parent, Activity activity, InitCallback callback, InitConfig config, int packId) {
        this.serverDataCallback = parent;
        this.activity = activity;
        this.initCallback = callback;
        this.initConfig = config;
        this.packId = packId;
    }

    public void onFail(ErrorInfo error) {
        BehaviourTracker.getInstance().trackError("requestInitServerData", "Request data failed");
        SdkLogic.showInitRetryDialog(this.serverDataCallback.sdkLogic, this.activity, this.initCallback, error, new ServerDataRetryCallback(this));
    }

    public void onSuccess(ServerData data) {
        DataManager.getInstance().getGlobalData().setServerConfig(DomainConfigManager.getInstance().getServerConfig());
        // Saved right away, before the session refresh and the init data request begin.
        DataManager.getInstance().saveGlobalDataNow();
        SdkLogic.handleServerDataLoaded(this.serverDataCallback.sdkLogic, this.activity);
        SdkLogic.requestInitData(this.serverDataCallback.sdkLogic, this.activity, this.initCallback);
    }
}
