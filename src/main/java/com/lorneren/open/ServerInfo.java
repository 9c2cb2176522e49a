/*
 * Holds a player's openId, a default zone name and an insertion-ordered map from zone name to
 * ZoneServer. It resolves a zone name to that zone's server string, with the default zone as a
 * shortcut.
 */
package com.lorneren.open;

import java.util.LinkedHashMap;
import java.util.Map;

public class ServerInfo {


    private String defaultZone;
    private String openId;

    private Map<String, ZoneServer> serverList = new LinkedHashMap<>();



    public ServerInfo(String openId, String defaultZone , Map<String, ZoneServer> serverList){
        this.openId = openId;
        this.defaultZone = defaultZone;
        // The entries are copied into this object's own map, so later changes to the caller's map
        // are not seen here. A null map leaves it empty.
        if(null != serverList){
            this.serverList.clear();
            this.serverList.putAll(serverList);
        }
    }


    public String getDefaultServer() {
        return this.getServer(this.defaultZone);
    }

    public String getDefaultZone() {
        return defaultZone;
    }

    public String getOpenId() {
        return openId;
    }

    public String getServer(String zoneName) {
        ZoneServer zoneServer = serverList.get(zoneName);
        // An unknown zone name, including a null defaultZone, yields an empty string.
        if(zoneServer == null){
            return "";
        }else{
            return zoneServer.getServer();
        }
    }

    /**
     * Returns the internal map itself, so callers can change the stored entries.
     */
    public Map<String, ZoneServer> getServerList() {
        return serverList;
    }

    @Override
    public String toString() {
        return "ServerInfo{" +
                "openId='" + openId + '\'' +
                ", defaultZone='" + defaultZone + '\'' +
                ", serverList=" + serverList +
                '}';
    }
}
