/*
 * Fetches the server area list on the "area" path through BaseCodeApi. parseData turns the
 * envelope's data string into ServerData.
 */
package com.lorneren.api;

import com.lorneren.bean.ServerData;
import com.lorneren.util.Logger;

import org.json.JSONObject;

/**
 * 区服信息接口 (protocol 0, plain JSON, code/msg/data envelope).
 */
class ServerListRequest extends BaseCodeApi<ServerData> {
    private static final String TAG = Logger.makeTag(ServerListRequest.class.getName());

    public ServerListRequest() {
        super();
    }

    @Override
    protected String getApiPath() {
        return "area";
    }

    @Override
    protected String getCacheKey() {
        return TAG;
    }

    @Override
    protected ServerData parseData(String json) throws Exception {
        // An empty or malformed string makes the JSONObject constructor throw, and that exception
        // leaves parseData.
        return ServerData.fromJson(new JSONObject(json));
    }
}
