/*
 * A write-only bean handed to onRewardedAdPlayFinished. Its two fields are set through setters and
 * read only by toString.
 */
package com.lorneren.openapi;

/**
 * The rewarded ad that finished playing.
 */
public class RewardVideoData {
    /**
     * These are the same two strings that RewardVideoInfo carries next to its adType.
     */
    private String adUnitId;
    private String adSceneTag;

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSceneTag(String adSceneTag) {
        this.adSceneTag = adSceneTag;
    }

    @Override
    public String toString() {
        return "RewardVideoData{" +
                "adUnitId='" + adUnitId + '\'' +
                ", adSceneTag='" + adSceneTag + '\'' +
                '}';
    }
}
