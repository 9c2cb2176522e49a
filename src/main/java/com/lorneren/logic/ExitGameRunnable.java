/*
 * Runnable that calls the stored ExitCallback's onExitGame when run; the callback must be
 * non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.ExitCallback;

class ExitGameRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final ExitCallback exitCallback;

    ExitGameRunnable(SdkLogic logic, ExitCallback callback) {
        this.sdkLogic = logic;
        this.exitCallback = callback;
    }

    public void run() {
        this.exitCallback.onExitGame();
    }
}
