/*
 * Runnable that calls the stored RewardVideoCallback's onRewardedAdSkipped when run; the callback
 * must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.RewardVideoCallback;

class RewardSkippedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final RewardVideoCallback rewardVideoCallback;

    RewardSkippedRunnable(SdkLogic logic, RewardVideoCallback callback) {
        this.sdkLogic = logic;
        this.rewardVideoCallback = callback;
    }

    public void run() {
        this.rewardVideoCallback.onRewardedAdSkipped();
    }
}
