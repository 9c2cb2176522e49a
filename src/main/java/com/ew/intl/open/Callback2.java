package com.ew.intl.open;

/**
 * Like {@link Callback}, with the failure given as a message only.
 */
public interface Callback2<T> {

    void onSuccess(T data);

    void onError(String msg);
}
