/*
 * Receives a device id, stores it on the shared DataInfo with setDid, and then signals the wrapped
 * callback with null. The id reaches that callback only through the DataInfo, not as the callback
 * value.
 */
package com.lorneren.logic;

import com.lorneren.open.SimpleCallback;
import com.lorneren.openapi.DataInfo;

class DataInfoCallback implements SimpleCallback<String> {
    final SdkLogic sdkLogic;
    final DataInfo dataInfo;
    final SimpleCallback callback;

    DataInfoCallback(SdkLogic logic, DataInfo dataInfo, SimpleCallback callback) {
        this.sdkLogic = logic;
        this.dataInfo = dataInfo;
        this.callback = callback;
    }

    public void callback(String did) {
        this.dataInfo.setDid(did);
        this.callback.callback(null);
    }
}
