/*
 * Callback for a share's outcome: success, cancellation, or failure with a message.
 */
package com.lorneren.open;

public interface ShareListener {

    void onSuccess();

    void onCancel();

    void onFail(String msg);
}
