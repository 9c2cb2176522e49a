package com.lorneren.open;

/**
 * Single-method callback that only hands over a value.
 */
public interface SimpleCallback<T> {

    void callback(T result);
}
