/*
 * Receives how a share ended: success, failure with a message, or cancel.
 */
package com.ew.intl.open;

public interface ShareListener {

    void onSuccess();

    void onFail(String msg);

    void onCancel();
}
