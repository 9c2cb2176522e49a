package com.lorneren.open;

/**
 * Result of an asynchronous call: a value on success, an ErrorInfo on failure.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFail(ErrorInfo errorInfo);
}
