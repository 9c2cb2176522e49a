/*
 * Runnable that clears SuperSdkManager's paying flag through SdkLogic when it is still set, and
 * leaves it as it is otherwise.
 */
package com.lorneren.logic;

class ClearFlagRunnable implements Runnable {
    final SdkLogic sdkLogic;

    ClearFlagRunnable(SdkLogic logic) {
        this.sdkLogic = logic;
    }

    public void run() {
        if (SdkLogic.isPaying(this.sdkLogic)) {
            SdkLogic.setPaying(this.sdkLogic, false);
        }

    }
}
