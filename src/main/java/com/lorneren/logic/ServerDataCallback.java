/*
 * Receives the server-data result during init. On failure it records a behaviour failure and hands
 * off to handleInitFailure with an InitRetryCallback, so a retry reruns initWithConfig with the
 * captured config and API version. On success it copies the current server config into global
 * data, saves it, sends a session refresh, and moves on to requestInitData.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.bigdata.behaviour.BehaviourTracker;
import com.lorneren.bean.ServerData;
import com.lorneren.data.DataManager;
import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitConfig;

class ServerDataCallback implements Callback<ServerData> {
    final InitServerDataCallback outer;
    final Activity activity;
    final InitCallback callback;
    final InitConfig config;
    final int apiVersion;

    ServerDataCallback(InitServerDataCallback outer, Activity activity, InitCallback callback,
                       InitConfig config, int apiVersion) {
        this.outer = outer;
        this.activity = activity;
        this.callback = callback;
        this.config = config;
        this.apiVersion = apiVersion;
    }

    @Override
    public void onFail(ErrorInfo errorInfo) {
        BehaviourTracker.getInstance().reportFailure("requestInitServerData", "Request data failed");
        outer.manager.handleInitFailure(activity, callback, errorInfo, new InitRetryCallback(this));
    }

    @Override
    public void onSuccess(ServerData serverData) {
        // The server config is stored and saved before the session refresh and the init-data
        // request that follow.
        DataManager.getInstance().getGlobalData().setServerConfig(DomainConfigManager.getInstance().getServerConfig());
        DataManager.getInstance().save();
        outer.manager.refreshSession(activity);
        // 继续流程，请求初始化数据
        outer.manager.requestInitData(activity, callback);
    }
}
