/*
 * Callback<Void> that routes results through SdkLogic to SuperSdkManager's notifyBindSuccess and
 * notifyBindFail. The wrapped callback therefore hears of success or failure from the manager
 * rather than directly.
 */
package com.lorneren.logic;

import com.lorneren.open.Callback;
import com.lorneren.open.ErrorInfo;

class VoidCallbackWrapper implements Callback<Void> {
    final SdkLogic sdkLogic;
    final Callback voidCallback;

    VoidCallbackWrapper(SdkLogic logic, Callback callback) {
        this.sdkLogic = logic;
        this.voidCallback = callback;
    }

    public void onFail(ErrorInfo error) {
        SdkLogic.notifyCallbackFailed(this.sdkLogic, this.voidCallback, error);
    }

    public void onSuccess(Void result) {
        SdkLogic.notifyCallbackSuccess(this.sdkLogic, this.voidCallback, result);
    }
}
