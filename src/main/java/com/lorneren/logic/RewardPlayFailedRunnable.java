/*
 * Runnable that hands the stored ErrorInfo to the RewardVideoCallback's onRewardedAdPlayFailed
 * when run; the callback must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.RewardVideoCallback;

class RewardPlayFailedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final RewardVideoCallback rewardVideoCallback;
    final ErrorInfo errorInfo;

    RewardPlayFailedRunnable(SdkLogic logic, RewardVideoCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.rewardVideoCallback = callback;
        this.errorInfo = error;
    }

    public void run() {
        this.rewardVideoCallback.onRewardedAdPlayFailed(this.errorInfo);
    }
}
