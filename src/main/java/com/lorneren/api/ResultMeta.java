package com.lorneren.api;

/**
 * The "meta" part of an answer. Its message is the server's trace id.
 */
class ResultMeta extends ApiError {
    String tid;

    public void setTid(String tid) {
        this.tid = tid;
        setMessage(tid);
    }
}
