/*
 * Callbacks passed to IChannel.loadRewardedAd and showRewardedAd, reporting load, play, skip and
 * failure.
 */
package com.lorneren.channel.open;

/**
 * Rewarded-ad events from the channel.
 */
public interface ChannelAdListener {

    void onAdLoaded();

    void onAdLoadFailed(int errorCode, String errorMsg);

    void onAdPlayFinished(String adUnitId, String adSceneTag);

    void onAdPlayFailed(int errorCode, String errorMsg);

    void onAdSkipped();
}
