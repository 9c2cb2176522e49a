/*
 * Runnable that ends a login still marked in progress. It clears the shared logging-in flag and
 * calls finishLogin with autoRetry. When no login is in progress, it does nothing.
 */
package com.lorneren.logic;

class ResetAndRetryRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final boolean autoRetry;

    ResetAndRetryRunnable(SdkLogic logic, boolean autoRetry) {
        this.sdkLogic = logic;
        this.autoRetry = autoRetry;
    }

    public void run() {
        if (SdkLogic.isLoggingIn(this.sdkLogic)) {
            SdkLogic.setLoggingIn(this.sdkLogic, false);
            SdkLogic.finishLogin(this.sdkLogic, this.autoRetry);
        }

    }
}
