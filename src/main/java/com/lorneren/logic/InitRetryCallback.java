/*
 * Reruns initWithConfig from the start, using the activity, config, API version and init callback
 * held by the wrapping ServerDataCallback.
 */
package com.lorneren.logic;

import com.lorneren.open.SimpleCallback;

class InitRetryCallback implements SimpleCallback<Void> {
    final ServerDataCallback outer;

    InitRetryCallback(ServerDataCallback outer) {
        this.outer = outer;
    }

    @Override
    public void callback(Void aVoid) {
        outer.outer.manager.initWithConfig(outer.activity, outer.config,
                outer.apiVersion, outer.callback);
    }
}
