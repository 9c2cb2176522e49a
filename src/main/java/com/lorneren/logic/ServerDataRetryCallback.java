/*
 * Retry action for a failed server-data request. It runs initWithConfig again with the activity,
 * config, pack id and InitCallback held by the failed InitServerResultCallback, with the pack id
 * in the API version position.
 */
package com.lorneren.logic;

import com.lorneren.open.SimpleCallback;

class ServerDataRetryCallback implements SimpleCallback<Void> {
    final InitServerResultCallback resultCallback;

    ServerDataRetryCallback(InitServerResultCallback parent) {
        this.resultCallback = parent;
    }

    public void callback(Void unused) {
        SdkLogic.initWithConfig(this.resultCallback.serverDataCallback.sdkLogic, this.resultCallback.activity, this.resultCallback.initConfig, this.resultCallback.packId, this.resultCallback.initCallback);
    }
}
