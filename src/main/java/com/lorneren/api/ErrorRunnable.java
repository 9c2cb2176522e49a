/*
 * Task that passes an ErrorInfo to a request's callback. The callback is read when the task runs,
 * and nothing is reported if it is null.
 */
package com.lorneren.api;

import com.lorneren.open.ErrorInfo;

class ErrorRunnable implements Runnable {
    final BaseApi result;
    final ErrorInfo errorInfo;

    ErrorRunnable(BaseApi result, ErrorInfo errorInfo) {
        this.result = result;
        this.errorInfo = errorInfo;
    }

    @Override
    public void run() {
        ApiCallback callback = result.callback;
        if (callback != null)
            callback.onError(errorInfo);
    }
}
