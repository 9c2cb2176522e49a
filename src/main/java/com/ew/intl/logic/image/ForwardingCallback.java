/*
 * Adapter that passes successful one-off query results from checkData() to
 * CustomerServiceHeartbeat.dispatchCallback.
 */
package com.ew.intl.logic.image;

import com.ew.intl.open.Callback;
import com.ew.intl.open.EwCustomerServiceMsgData;
import com.ew.intl.open.ExError;

class ForwardingCallback implements Callback<EwCustomerServiceMsgData> {
    private final CustomerServiceHeartbeat heartbeat;

    ForwardingCallback(final CustomerServiceHeartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    @Override
    public void onSuccess(EwCustomerServiceMsgData data) {
        this.heartbeat.dispatchCallback(data);
    }

    @Override
    public void onError(ExError error) {

    }
}
