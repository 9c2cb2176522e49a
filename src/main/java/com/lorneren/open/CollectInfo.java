/*
 * Holds one game event report: an event type code, the caller's raw code, a text label, an extra
 * string and role details in a GameInfo. The constructor that takes the openapi GameInfo fills
 * these fields in order. It maps the source event type, keeps the raw code, and derives the label
 * from the mapped type. It then copies each role field when a RoleInfo is present.
 */
package com.lorneren.open;

import com.lorneren.logic.SDKConfigs;
import com.lorneren.logic.SDKUtils;
import com.lorneren.openapi.RoleInfo;

public class CollectInfo {
    public static final int EVENT_TYPE_CREATE = 0;
    public static final int EVENT_TYPE_LOGIN = 1;
    public static final int EVENT_TYPE_LEVEL_UP = 2;
    public static final int EVENT_TYPE_ROLE_EXIT = 3;
    public static final int EVENT_TYPE_ENTER_SERVER = 5;
    public static final int EVENT_TYPE_JOIN_UNION = 6;
    public static final int EVENT_TYPE_TUTORIAL_FINISHED = 101;
    public static final int EVENT_TYPE_ACHIEVEMENT_UNLOCKED = 102;
    public static final int EVENT_TYPE_CHECK_POINT = 103;
    public static final int EVENT_TYPE_FTUE = 104;
    public static final int EVENT_TYPE_ADJUST = 105;
    public static final int EVENT_TYPE_IAP = 106;
    public static final int EVENT_TYPE_GAME_STATE = 107;
    public static final int EVENT_TYPE_OTHER = 108;
    /**
     * Deprecated alias with the value 108 of EVENT_TYPE_OTHER, so both names compare equal.
     */
    @Deprecated public static final int EVENT_TYPE_APPSFLYER = EVENT_TYPE_OTHER;
    /**
     * Raw event type exactly as the caller gave it, before mapping. It is readable only through
     * the private accessors and toString.
     */
    private int cpEventType;
    private String eventAction;
    private int eventType;
    private String extra;
    private GameInfo gameInfo;

    public CollectInfo() {
    }

    private void setCpEventType(int cpEventType) {
        this.cpEventType = cpEventType;
    }

    private int getCpEventType() {
        return cpEventType;
    }
    private String getEventAction() {
        return eventAction;
    }
    private void setEventAction(String eventAction) {
        this.eventAction = eventAction;
    }

    // Maps the game's event type codes to the SDK's codes when the config asks for it
    private int mapEventType(int cpEventType){
        // The config is loaded on every call, so the switch is read afresh for each event. When it
        // is on, codes 1 to 4 are shifted: 1 stays 1 (login), 2 becomes 0 (create), 3 becomes 2
        // (level up) and 4 becomes 3 (role exit). Any other code, such as 5 or 101, passes through
        // unchanged.
        if(SDKConfigs.load(SDKUtils.getContext()).isSwitchRoleEventType()){
            switch (cpEventType){
                case 1:
                    return EVENT_TYPE_LOGIN;
                case 2:
                    return EVENT_TYPE_CREATE;
                case 3:
                    return EVENT_TYPE_LEVEL_UP;
                case 4:
                    return EVENT_TYPE_ROLE_EXIT;
                default:
                    return cpEventType;
            }
        }
        return cpEventType;
    }

    private String describeEventType() {
        switch (eventType) {
            case EVENT_TYPE_LOGIN:
                return "Role login";
            case EVENT_TYPE_CREATE:
                return "Create role";
            case EVENT_TYPE_LEVEL_UP:
                return "Level up";
            case EVENT_TYPE_ROLE_EXIT:
                return "Role exit";
            case EVENT_TYPE_TUTORIAL_FINISHED:
                return "Tutorial finished";
            default:
                // A code with no label falls back to its decimal text, for example 106 gives
                // "106".
                return "" + eventType;
        }
    }

    public int getEventType() {
        return eventType;
    }

    public String getExtra() {
        return extra;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    @Override
    public String toString() {
        return "CollectInfo{" +
                "cpEventType=" + cpEventType +
                ", eventAction='" + eventAction + '\'' +
                ", eventType=" + eventType +
                ", extra='" + extra + '\'' +
                ", gameInfo=" + gameInfo +
                '}';
    }

    public CollectInfo(com.lorneren.openapi.GameInfo source) {
        if (source != null) {
            // eventType must be set before describeEventType runs below, because the label is read
            // from the mapped type, not the raw one.
            this.eventType = mapEventType(source.getEventType());
            this.cpEventType = source.getEventType();
            this.eventAction = describeEventType();
            this.extra = source.getExtend();
            // A GameInfo is created even when there is no role info, so a non-null source always
            // gives a non-null gameInfo. With a null source every field keeps its default:
            // eventType 0, which equals EVENT_TYPE_CREATE, and a null gameInfo.
            this.gameInfo = new GameInfo();
            RoleInfo roleInfo = source.getRoleInfo();
            if (roleInfo != null) {
                this.gameInfo.setRoleId(roleInfo.getRoleId());
                this.gameInfo.setRoleName(roleInfo.getRoleName());
                this.gameInfo.setServerId(roleInfo.getServerId());
                this.gameInfo.setServerName(roleInfo.getServerName());
                this.gameInfo.setRoleLevel(roleInfo.getRoleLevel());
                this.gameInfo.setVipLevel(roleInfo.getRoleVipLevel());
                this.gameInfo.setGameUnion(roleInfo.getGameUnion());
                this.gameInfo.setCombatValue(roleInfo.getCombatValue());
                this.gameInfo.setProperties(roleInfo.getProperties());
                this.gameInfo.setGameVersion(roleInfo.getGameVersion());
            }
        }
    }
}
