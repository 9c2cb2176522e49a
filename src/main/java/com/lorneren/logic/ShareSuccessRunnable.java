package com.lorneren.logic;

import com.lorneren.open.ShareListener;

/**
 * Runnable that calls the stored ShareListener's onSuccess when run; the listener must be
 * non-null.
 */
class ShareSuccessRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final ShareListener shareListener;

    ShareSuccessRunnable(SdkLogic logic, ShareListener listener) {
        this.sdkLogic = logic;
        this.shareListener = listener;
    }

    public void run() {
        this.shareListener.onSuccess();
    }
}
