/*
 * Second adapter from channel ad events to a RewardVideoCallback, with the same routing as
 * RewardVideoAdHandler. Failures become an ErrorInfo with the channel's code and message. Load,
 * failure and skip events go through SdkLogic to SuperSdkManager, while a finished play is passed
 * to the callback directly.
 */
package com.lorneren.logic;

import com.lorneren.channel.open.ChannelAdListener;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.RewardVideoData;

class RewardVideoAdListener implements ChannelAdListener {
    final SdkLogic sdkLogic;
    final RewardVideoCallback rewardVideoCallback;

    RewardVideoAdListener(SdkLogic logic, RewardVideoCallback callback) {
        this.sdkLogic = logic;
        this.rewardVideoCallback = callback;
    }

    public void onAdLoadFailed(int error, String msg) {
        SdkLogic.notifyAdLoadFailed(this.sdkLogic, this.rewardVideoCallback, new ErrorInfo(error, msg));
    }

    public void onAdLoaded() {
        SdkLogic.notifyAdLoaded(this.sdkLogic, this.rewardVideoCallback);
    }

    public void onAdPlayFailed(int error, String msg) {
        SdkLogic.notifyAdPlayFailed(this.sdkLogic, this.rewardVideoCallback, new ErrorInfo(error, msg));
    }

    public void onAdPlayFinished(String adUnitId, String adSceneTag) {
        // The channel's unit id and scene tag are copied as received; nulls are not replaced.
        RewardVideoData rewardVideoData = new RewardVideoData();
        rewardVideoData.setAdUnitId(adUnitId);
        rewardVideoData.setAdSceneTag(adSceneTag);
        // Unlike the other events, this one is not routed through SdkLogic, so the game's callback
        // runs on the thread that called this method.
        this.rewardVideoCallback.onRewardedAdPlayFinished(rewardVideoData);
    }

    public void onAdSkipped() {
        SdkLogic.notifyAdSkipped(this.sdkLogic, this.rewardVideoCallback);
    }
}
