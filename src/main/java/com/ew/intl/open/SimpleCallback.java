package com.ew.intl.open;

/**
 * Single-method callback, usable as a lambda.
 */
public interface SimpleCallback<T> {

    void callback(T data);
}
