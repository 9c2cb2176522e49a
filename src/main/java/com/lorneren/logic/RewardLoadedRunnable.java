/*
 * Runnable that calls the stored RewardVideoCallback's onRewardedAdLoaded when run; the callback
 * must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.RewardVideoCallback;

class RewardLoadedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final RewardVideoCallback rewardVideoCallback;

    RewardLoadedRunnable(SdkLogic logic, RewardVideoCallback callback) {
        this.sdkLogic = logic;
        this.rewardVideoCallback = callback;
    }

    public void run() {
        this.rewardVideoCallback.onRewardedAdLoaded();
    }
}
