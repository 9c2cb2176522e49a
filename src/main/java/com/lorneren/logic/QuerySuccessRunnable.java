/*
 * Runnable that hands the stored product list to the QueryProductCallback's onQuerySuccess when
 * run; the list is passed as stored, without a copy.
 */
package com.lorneren.logic;

import com.lorneren.openapi.QueryProductCallback;

import java.util.List;

class QuerySuccessRunnable implements Runnable {
    final SdkLogic sdkLogic;
    final QueryProductCallback productCallback;
    final List productList;

    QuerySuccessRunnable(SdkLogic logic, QueryProductCallback callback, List products) {
        this.sdkLogic = logic;
        this.productCallback = callback;
        this.productList = products;
    }

    public void run() {
        this.productCallback.onQuerySuccess(this.productList);
    }
}
