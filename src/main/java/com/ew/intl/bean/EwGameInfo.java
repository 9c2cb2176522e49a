/*
 * Carries the game's server and role as plain strings. The constructor takes the server and role
 * identity, while role level and VIP level start null and are filled later through their setters.
 * Every field can be changed afterwards, and toString prints all six, showing null for anything
 * unset.
 */
package com.ew.intl.bean;

/**
 * The game's server and role.
 */
public class EwGameInfo {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Levels are kept as text, so a level such as "12" is passed on as given, without any numeric
     * check.
     */
    private String roleLevel;
    private String vipLevel;

    public EwGameInfo(String serverId, String serverName, String roleId, String roleName) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Each value is printed in single quotes, e.g. roleLevel='null' while the level is unset.
        return "EwGameInfo{serverId='" + serverId + '\'' + ", serverName='" + serverName + '\'' + ", roleId='"
                + roleId + '\'' + ", roleName='" + roleName + '\'' + ", roleLevel='" + roleLevel + '\''
                + ", vipLevel='" + vipLevel + '\'' + '}';
    }
}
