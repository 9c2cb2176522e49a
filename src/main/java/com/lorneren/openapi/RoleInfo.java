/*
 * Describes the player's role. SDKManager.reportGameInfo uploads the one found in a GameInfo,
 * enterUserCenter and enterCustomerServices wrap it in the manager's GameInfo, and OrderInfo
 * carries one with each order. Every field is a string.
 */
package com.lorneren.openapi;

/**
 * The game's role as it reports it.
 */
public class RoleInfo {
    /**
     * Identifying values are stored as given, with no trimming or validation.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels and combat value are strings, so any numeric format passes through unparsed and
     * unchecked.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String combatValue;
    /**
     * gameUnion has a getter but no setter, unlike the other fields.
     */
    private String gameUnion;
    private String gameVersion;
    /**
     * properties is a single free-form string; this class gives it no structure.
     */
    private String properties;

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

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getCombatValue() {
        return combatValue;
    }

    public void setCombatValue(String combatValue) {
        this.combatValue = combatValue;
    }

    public String getGameUnion() {
        return gameUnion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    @Override
    public String toString() {
        // Each field prints inside quotes, so an unset field shows as 'null' and an empty one as
        // ''.
        return "RoleInfo{" +
                "serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", combatValue='" + combatValue + '\'' +
                ", gameUnion='" + gameUnion + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", properties='" + properties + '\'' +
                '}';
    }
}
