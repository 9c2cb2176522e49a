package com.lorneren.open;

/**
 * One zone of the server list: its name and the server address the game connects to.
 */
public class ZoneServer {
    private String zone;
    private String server;

    public ZoneServer(String zone, String server) {
        this.zone = zone;
        this.server = server;
    }

    public String getServer() {
        return server;
    }

    @Override
    public String toString() {
        return "ZoneServer{zone='" + zone + '\'' + ", server='" + server + '\'' + '}';
    }
}
