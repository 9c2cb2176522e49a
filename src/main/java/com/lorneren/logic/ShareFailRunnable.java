package com.lorneren.logic;

import com.lorneren.open.ShareListener;

/**
 * Runnable that hands the stored message to the ShareListener's onFail when run; the listener must
 * be non-null, and the message may be any string the caller passed.
 */
class ShareFailRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final ShareListener shareListener;
    final String message;

    ShareFailRunnable(SdkLogic logic, ShareListener listener, String message) {
        this.sdkLogic = logic;
        this.shareListener = listener;
        this.message = message;
    }

    public void run() {
        this.shareListener.onFail(this.message);
    }
}
