/*
 * Mutable holder for a role event: an int event type, the RoleInfo it concerns and an extra
 * string, starting at 0, null and null. It is separate from com.lorneren.open.GameInfo, which
 * flattens a RoleInfo into strings.
 */
package com.lorneren.openapi;

/**
 * A role event from the game: the event type, the role and extra text.
 */
public class GameInfo {
    private int eventType;
    private RoleInfo roleInfo;
    private String extend;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        return "GameInfo{" +
                "eventType=" + eventType +
                ", roleInfo=" + roleInfo +
                ", extend='" + extend + '\'' +
                '}';
    }
}
