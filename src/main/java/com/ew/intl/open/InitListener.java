/*
 * Gets the outcome of the SDK's init: a result or a message.
 */
package com.ew.intl.open;

public interface InitListener {

    void onSuccess(InitResult result);

    void onFailed(String msg);
}
