/*
 * Runnable that hands the stored ErrorInfo to the QueryProductCallback's onQueryFailed when run;
 * the callback and the error are fixed at construction.
 */
package com.lorneren.logic;

import com.lorneren.open.ErrorInfo;
import com.lorneren.openapi.QueryProductCallback;

class QueryFailedRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final QueryProductCallback productCallback;
    final ErrorInfo errorInfo;

    QueryFailedRunnable(SdkLogic logic, QueryProductCallback callback, ErrorInfo error) {
        this.sdkLogic = logic;
        this.productCallback = callback;
        this.errorInfo = error;
    }

    public void run() {
        this.productCallback.onQueryFailed(this.errorInfo);
    }
}
