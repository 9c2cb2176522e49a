/*
 * Task that passes the parsed result to a request's onSuccess. The callback is read when the task
 * runs, and with no callback the result is dropped.
 */
package com.lorneren.api;

class SuccessRunnable implements Runnable {
    final BaseApi result;
    final Object data;

    SuccessRunnable(BaseApi result, Object data) {
        this.result = result;
        this.data = data;
    }

    @Override
    public void run() {
        ApiCallback callback = result.callback;
        if (callback != null)
            callback.onSuccess(data);
    }
}
