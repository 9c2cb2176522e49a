/*
 * Holds a role's identity and progress as ten nullable strings: role and server ids and names,
 * role and VIP level, union, combat value, properties and game version. It is filled either field
 * by field through setters or in one step from a RoleInfo. Each field is copied from the matching
 * RoleInfo getter, except that the VIP level comes from getRoleVipLevel. PayConfig builds one from
 * an order's role, and SuperSDK passes one on to customer service.
 */
package com.lorneren.open;

import com.lorneren.openapi.RoleInfo;

/**
 * The game's role as the SDK and its channel see it.
 */
public class GameInfo {
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String roleLevel;
    private String vipLevel;
    private String gameUnion;
    private String combatValue;
    private String properties;
    private String gameVersion;

    /**
     * Leaves every field null until the setters fill it.
     */
    public GameInfo() {
    }

    /**
     * Copies the game's role report. A null role leaves every field null.
     */
    public GameInfo(RoleInfo roleInfo) {
        // PayConfig hands over orderInfo.getRoleInfo() without checking it, so this guard is what
        // keeps that call from throwing when an order carries no role.
        if (roleInfo != null) {
            this.roleId = roleInfo.getRoleId();
            this.roleName = roleInfo.getRoleName();
            this.serverId = roleInfo.getServerId();
            this.serverName = roleInfo.getServerName();
            this.roleLevel = roleInfo.getRoleLevel();
            // This is the one field whose source getter has a different name: RoleInfo calls it
            // the role VIP level.
            this.vipLevel = roleInfo.getRoleVipLevel();
            this.gameUnion = roleInfo.getGameUnion();
            this.combatValue = roleInfo.getCombatValue();
            this.properties = roleInfo.getProperties();
            this.gameVersion = roleInfo.getGameVersion();
        }
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setGameUnion(String gameUnion) {
        this.gameUnion = gameUnion;
    }

    public String getCombatValue() {
        return combatValue;
    }

    public void setCombatValue(String combatValue) {
        this.combatValue = combatValue;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    @Override
    public String toString() {
        // Every value is wrapped in single quotes, so a field that was never set prints as 'null'.
        // PayConfig's toString embeds this whole text as its gameInfo value.
        return "GameInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", gameUnion='" + gameUnion + '\'' +
                ", combatValue='" + combatValue + '\'' +
                ", properties='" + properties + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                '}';
    }
}
