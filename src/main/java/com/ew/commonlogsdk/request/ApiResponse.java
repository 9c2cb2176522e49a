package com.ew.commonlogsdk.request;

/**
 * 网络请求返回的信息
 */
class ApiResponse<T> {

    /** 服务端返回的成功状态码 */
    private static final int CODE_SUCCESS = 200;
    /**
     * 服务端返回的失败状态码
     */
    private static final int CODE_FAILURE = -2;

    /** 时间戳 */
    private String timestamp;
    /** 描述 */
    private String msg;
    /** 泛型Data */
    private T data;
    /** 返回状态码 */
    private int code = -1;
    /** 服务端请求信息：包含TID */
    private ServerInfo serverInfo;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ServerInfo getServerInfo() {
        return serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    @Override
    public String toString() {
        // Gives Object's default text (class name and hash), so logging a response shows none of
        // its fields.
        return super.toString();
    }

    public boolean isSuccess() {
        // Holds the body's "status" field, not the HTTP status. The default of -1 keeps a response
        // whose status was never parsed from counting as success.
        return CODE_SUCCESS == code;
    }

    public String getServerTid() {
        // Returns an empty string rather than null when the server sent no server info.
        if (serverInfo == null) {
            return "";
        }
        return serverInfo.getTid();
    }
}
