/*
 * Handles the order-creation result. A failure dismisses the loading dialog and forwards the
 * error. A created order is sent for server validation with a ValidationCallback, which keeps this
 * object to reach the manager, the config and the caller's callback.
 */
package com.ew.intl.mkcp;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.ZFConfig;
import com.ew.intl.ui.view.LoadingManager;

/**
 * 创建订单回调
 */
class OrderCallback implements Callback<OrderData> {

    final MkCpManager manager;
    final int orderType;
    final ZFConfig config;
    final Callback callback;

    OrderCallback(MkCpManager manager, int orderType, ZFConfig config, Callback callback) {
        this.manager = manager;
        this.orderType = orderType;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onError(ExError error) {
        LoadingManager.getInstance().dismissDialog();
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public void onSuccess(OrderData data) {
        // Leaves the loading dialog showing; ValidationCallback dismisses it once validation
        // answers.
        EwApiRequests.checkOrder(orderType, data.getOrder(), new ValidationCallback(this, data));
    }

}
