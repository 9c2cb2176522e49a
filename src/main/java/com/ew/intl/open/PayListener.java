/*
 * Gets a payment's result: success, a failure message, or cancel.
 */
package com.ew.intl.open;

public interface PayListener {

    void onSuccess(ZFResult result);

    void onFail(String msg);

    void onCancel();
}
