/*
 * Runnable that calls the stored ShareListener's onCancel when run; the listener must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.open.ShareListener;

class ShareCancelRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final ShareListener shareListener;

    ShareCancelRunnable(SdkLogic logic, ShareListener listener) {
        this.sdkLogic = logic;
        this.shareListener = listener;
    }

    public void run() {
        this.shareListener.onCancel();
    }
}
