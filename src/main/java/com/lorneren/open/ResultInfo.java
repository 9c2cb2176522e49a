package com.lorneren.open;

/**
 * Outcome of a channel task: a code (0 on success), a message and the data.
 */
public class ResultInfo<T> {
    public static final int CODE_SUCCESS = 0;

    private final int code;
    private final String msg;
    private final T data;

    public ResultInfo(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ResultInfo{code=" + code + ", msg='" + msg + '\'' + ", data=" + data + '}';
    }
}
