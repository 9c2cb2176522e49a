package com.lorneren.open;

/**
 * Which community the game asks to open (1 facebook, 2 twitter, 3 naver cafe, 4 line, 5 discord,
 * 7 naver game, as the game maps them).
 */
public class CommunityInfo {
    private int platform;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "CommunityInfo{platform=" + platform + '}';
    }
}
