package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.SimpleCallback;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;

/**
 * Runs once setupGlobalData has the device id. It refreshes the domain config, then requests
 * server data.
 */
class InitServerDataCallback implements SimpleCallback<Void> {
    final SuperSdkManager manager;
    final Activity activity;
    final InitCallback callback;
    final InitConfig config;
    final int apiVersion;

    InitServerDataCallback(SuperSdkManager manager, Activity activity, InitCallback callback,
                           InitConfig config, int apiVersion) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        this.config = config;
        this.apiVersion = apiVersion;
    }

    @Override
    public void callback(Void aVoid) {
        // Server data is requested only after the refresh finishes, so it uses the current
        // domains.
        DomainConfigManager.getInstance().refreshConfigIfNeeded((c) -> {
            // 刷新完毕再请求服务器数据
            DomainConfigManager.getInstance().requestServerData(new ServerDataCallback(this, activity, callback,
                    config, apiVersion));
        });
    }
}
