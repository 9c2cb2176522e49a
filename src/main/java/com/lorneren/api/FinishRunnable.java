/*
 * Task that calls BaseApi.beforeFinish on the request and then the request's finish method, in
 * that order.
 */
package com.lorneren.api;

class FinishRunnable implements Runnable {
    final BaseApi result;

    FinishRunnable(BaseApi result) {
        this.result = result;
    }

    @Override
    public void run() {
        BaseApi.beforeFinish(result);
        result.finish();
    }
}
