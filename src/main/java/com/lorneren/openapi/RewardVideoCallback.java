/*
 * SDKManager passes this callback unchanged to both loadRewardedAd and showRewardedAd, so one
 * listener type serves both load and play events.
 */
package com.lorneren.openapi;

import com.lorneren.open.ErrorInfo;

public interface RewardVideoCallback {

    void onRewardedAdLoaded();

    void onRewardedAdLoadFailed(ErrorInfo errorInfo);

    void onRewardedAdPlayFinished(RewardVideoData rewardVideoData);

    void onRewardedAdPlayFailed(ErrorInfo errorInfo);

    void onRewardedAdSkipped();
}
