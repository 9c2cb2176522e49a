/*
 * Runnable that hands the stored ErrorInfo to the RewardVideoCallback's onRewardedAdLoadFailed
 * when run; the callback must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.RewardVideoCallback;

class RewardLoadFailedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final RewardVideoCallback rewardVideoCallback;
    final ErrorInfo errorInfo;

    RewardLoadFailedRunnable(SdkLogic logic, RewardVideoCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.rewardVideoCallback = callback;
        this.errorInfo = error;
    }

    public void run() {
        this.rewardVideoCallback.onRewardedAdLoadFailed(this.errorInfo);
    }
}
