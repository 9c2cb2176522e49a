package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.SimpleCallback;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;

/**
 * Init step that refreshes the domain config if needed, then requests server data. It runs once
 * setupGlobalData has the device id.
 */
class InitServerDataCallback implements SimpleCallback<Void> {
    final SuperSdkManager manager;
    // Read by InitServerResultCallback, the SdkLogic-side form of ServerDataCallback.
    final SdkLogic sdkLogic;
    final Activity activity;
    final InitCallback initCallback;
    final InitConfig initConfig;
    final int packId;

    InitServerDataCallback(SuperSdkManager manager, Activity activity, InitCallback callback, InitConfig config, int packId) {
        this.manager = manager;
        this.sdkLogic = SdkLogic.getInstance();
        this.activity = activity;
        this.initCallback = callback;
        this.initConfig = config;
        this.packId = packId;
    }

    @Override
    public void callback(Void unused) {
        // Server data is requested only from the refresh callback, so it runs after any refresh
        // completes and uses the current domains.
        DomainConfigManager.getInstance().refreshConfigIfNeeded((ignored) -> {
            // 刷新完毕再请求服务器数据
            DomainConfigManager.getInstance().requestServerData(new ServerDataCallback(this, this.activity, this.initCallback, this.initConfig, this.packId));
        });
    }
}
