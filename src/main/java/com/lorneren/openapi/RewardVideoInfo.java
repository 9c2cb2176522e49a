/*
 * A request bean that SDKManager passes unchanged to loadRewardedAd and showRewardedAd. It has
 * plain getters and setters, and toString for logs.
 */
package com.lorneren.openapi;

/**
 * Which rewarded ad to load or show.
 */
public class RewardVideoInfo {
    /**
     * adType is an int that stays 0 when setAdType is never called; this class does not define
     * what each number means.
     */
    private int adType;
    private String adUnitId;
    private String adSceneTag;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdSceneTag() {
        return adSceneTag;
    }

    public void setAdSceneTag(String adSceneTag) {
        this.adSceneTag = adSceneTag;
    }

    @Override
    public String toString() {
        return "RewardVideoInfo{" +
                "adType=" + adType +
                ", adUnitId='" + adUnitId + '\'' +
                ", adSceneTag='" + adSceneTag + '\'' +
                '}';
    }
}
