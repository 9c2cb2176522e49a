/*
 * Adapts the channel's rewarded-ad events to the game's RewardVideoCallback. Load and play
 * failures are wrapped in an ErrorInfo with the channel's code and message. Like load success and
 * skip, they are routed through SdkLogic to SuperSdkManager. A finished play is handled
 * differently: its unit id and scene tag go into a new RewardVideoData that is passed straight to
 * the callback.
 */
package com.lorneren.logic;

import com.lorneren.channel.open.ChannelAdListener;
import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.RewardVideoCallback;
import com.lorneren.openapi.RewardVideoData;

class RewardVideoAdHandler implements ChannelAdListener {
    final SdkLogic sdkLogic;
    final RewardVideoCallback callback;

    RewardVideoAdHandler(SdkLogic logic, RewardVideoCallback callback) {
        this.sdkLogic = logic;
        this.callback = callback;
    }

    public void onAdLoadFailed(int code, String msg) {
        SdkLogic.notifyAdLoadFailed(this.sdkLogic, this.callback, new ErrorInfo(code, msg));
    }

    public void onAdLoaded() {
        SdkLogic.notifyAdLoaded(this.sdkLogic, this.callback);
    }

    public void onAdPlayFailed(int code, String msg) {
        SdkLogic.notifyAdPlayFailed(this.sdkLogic, this.callback, new ErrorInfo(code, msg));
    }

    public void onAdPlayFinished(String adUnitId, String adSceneTag) {
        RewardVideoData data = new RewardVideoData();
        data.setAdUnitId(adUnitId);
        data.setAdSceneTag(adSceneTag);
        // Called directly rather than through SdkLogic, so it runs on the thread that invokes this
        // listener.
        this.callback.onRewardedAdPlayFinished(data);
    }

    public void onAdSkipped() {
        SdkLogic.notifyAdSkipped(this.sdkLogic, this.callback);
    }
}
