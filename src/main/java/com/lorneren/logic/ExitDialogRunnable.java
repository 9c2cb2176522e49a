/*
 * Runnable that calls the stored ExitCallback's onShowExitDialog when run; the callback must be
 * non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.ExitCallback;

class ExitDialogRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final ExitCallback exitCallback;

    ExitDialogRunnable(SdkLogic logic, ExitCallback callback) {
        this.sdkLogic = logic;
        this.exitCallback = callback;
    }

    public void run() {
        this.exitCallback.onShowExitDialog();
    }
}
