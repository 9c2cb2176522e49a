package com.lorneren.api;

/**
 * Error details the server attaches to an answer; ApiResult hands its message on as the server
 * trace id of an error.
 */
class ApiError {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
