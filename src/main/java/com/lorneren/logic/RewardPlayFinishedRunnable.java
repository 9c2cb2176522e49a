/*
 * Runnable that hands the stored RewardVideoData, with its ad unit id and scene tag, to the game's
 * onRewardedAdPlayFinished when run; the callback must be non-null.
 */
package com.lorneren.logic;

import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.RewardVideoData;

class RewardPlayFinishedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final RewardVideoCallback rewardVideoCallback;
    final RewardVideoData rewardVideoData;

    RewardPlayFinishedRunnable(SdkLogic logic, RewardVideoCallback callback, RewardVideoData data) {
        this.sdkLogic = logic;
        this.rewardVideoCallback = callback;
        this.rewardVideoData = data;
    }

    public void run() {
        this.rewardVideoCallback.onRewardedAdPlayFinished(this.rewardVideoData);
    }
}
