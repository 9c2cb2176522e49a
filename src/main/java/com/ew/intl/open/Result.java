package com.ew.intl.open;

/**
 * Outcome of a request that carries data together with a code, a title and a message for the
 * player.
 */
public class Result<T> {

    private final T data;
    private final int code;
    private final boolean success;
    private final String title;
    private final String msg;

    public Result(T data, int code, boolean success, String title, String msg) {
        this.data = data;
        this.code = code;
        this.success = success;
        this.title = title;
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "Result{data=" + data + ", code=" + code + ", success=" + success + ", title='" + title + '\''
                + ", msg='" + msg + '\'' + '}';
    }
}
