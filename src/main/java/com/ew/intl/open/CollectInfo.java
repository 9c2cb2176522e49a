package com.ew.intl.open;

import com.ew.intl.bean.EwGameInfo;

/**
 * A role event the game reports: its type (0 create role, 1 enter game, 2 level up, 101 extra
 * event, 108 tutorial), the role, and an extra string.
 */
public class CollectInfo {

    private int eventType;
    private EwGameInfo gameInfo;
    private String extra;

    public CollectInfo(int eventType, EwGameInfo gameInfo, String extra) {
        this.eventType = eventType;
        this.gameInfo = gameInfo;
        this.extra = extra;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public EwGameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(EwGameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "CollectInfo{eventType=" + eventType + ", gameInfo=" + gameInfo + ", extra='" + extra + '\'' + '}';
    }
}
