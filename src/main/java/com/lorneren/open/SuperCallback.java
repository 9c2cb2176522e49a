package com.lorneren.open;

/**
 * Result of an asynchronous call: a value on success, a message on failure.
 */
public interface SuperCallback<T> {

    void onSuccess(T result);

    void onFail(String msg);
}
