package com.ew.intl.open;

/**
 * Result of an asynchronous call: exactly one of the two methods is called.
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onError(ExError error);
}
