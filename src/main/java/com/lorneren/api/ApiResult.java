/*
 * Holds a response's status code, message, typed data and ApiError, filled through setters and
 * read through getters.
 */
package com.lorneren.api;

class ApiResult<T> {
    /**
     * Starts at -1, so a result whose code was never set fails isSuccess.
     */
    private int code = -1;
    private String message;
    private T data;
    private ApiError errorInfo;
    private static final int SUCCESS_CODE = 200;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public ApiError getErrorInfo() {
        return errorInfo;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Gives the ApiError's message, or an empty string when there is no error info.
     */
    public String getErrorMessage() {
        return errorInfo == null ? "" : errorInfo.getMessage();
    }


    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorInfo(ApiError errorInfo) {
        this.errorInfo = errorInfo;
    }
}
