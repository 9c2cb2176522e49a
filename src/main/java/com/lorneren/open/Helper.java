/*
 * Static accessors for the current server's area ids and business center, read from the ServerData
 * in DataManager's global data, plus the device id from DeviceInfo. Each server getter returns an
 * empty string, not null, when no ServerData is set.
 */
package com.lorneren.open;

import com.lorneren.bean.ServerData;
import com.lorneren.data.DataManager;
import com.lorneren.util.DeviceInfo;

public class Helper {

    public static String getCpAreaId() {
        ServerData serverData = DataManager.getInstance().getGlobalData().getServerData();
        if (serverData == null) {
            return "";
        }

        return serverData.getCpAreaId();
    }

    public static String getDeviceCode() {
        return DeviceInfo.getInstance().getDeviceId();
    }

    public static String getServerBizCenter() {
        ServerData serverData = DataManager.getInstance().getGlobalData().getServerData();
        if (serverData == null) {
            return "";
        }

        return serverData.getBizCenter();
    }

    public static String getServerGameAreaId() {
        ServerData serverData = DataManager.getInstance().getGlobalData().getServerData();
        if (serverData == null) {
            return "";
        }

        return serverData.getGameAreaId();
    }
}
