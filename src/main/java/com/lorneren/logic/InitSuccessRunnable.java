/*
 * Runnable that hands the stored InitData to the game's onInitSuccess when run; both the callback
 * and the data are fixed at construction.
 */
package com.lorneren.logic;

import com.lorneren.openapi.InitCallback;
import com.lorneren.openapi.InitData;

class InitSuccessRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final InitCallback initCallback;
    final InitData initData;

    InitSuccessRunnable(SdkLogic logic, InitCallback callback, InitData data) {
        this.sdkLogic = logic;
        this.initCallback = callback;
        this.initData = data;
    }

    public void run() {
        this.initCallback.onInitSuccess(this.initData);
    }
}
