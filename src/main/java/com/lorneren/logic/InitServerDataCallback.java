package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.SimpleCallback;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;

/**
 * Init step that refreshes the domain config if needed, then requests server data.
 */
class InitServerDataCallback implements SimpleCallback<Void> {
    final SdkLogic sdkLogic;
    final Activity activity;
    final InitCallback initCallback;
    final InitConfig initConfig;
    final int packId;

    InitServerDataCallback(SdkLogic logic, Activity activity, InitCallback callback, InitConfig config, int packId) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.initCallback = callback;
        this.initConfig = config;
        this.packId = packId;
    }

    public void callback(Void unused) {
        // Server data is requested only from the refresh callback, so it runs after any refresh
        // completes.
        DomainConfigManager.getInstance().refreshConfigIfNeeded((ignored) -> {
            DomainConfigManager.getInstance().requestServerData(new InitServerResultCallback(this, this.activity, this.initCallback, this.initConfig, this.packId));
        });
    }
}
