/*
 * Finishes a purchase once the server has checked the order, and every outcome first dismisses the
 * loading dialog. A request error is forwarded unchanged. A valid order logs an analytics event
 * and returns a result built from the original config. An invalid one shows a toast and reports an
 * error with code -1.
 */
package com.ew.intl.mkcp;

import com.ew.intl.logic.AccountRepository;
import com.ew.intl.logic.AnalyticsManager;
import com.ew.intl.open.Callback;
import com.ew.intl.open.ExError;
import com.ew.intl.open.OrderData;
import com.ew.intl.open.ZFResult;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.util.ResourceUtil;
import com.ew.intl.util.ToastUtil;

/**
 * 验证订单回调
 */
class ValidationCallback implements Callback<Boolean> {

    final OrderCallback outer;
    final OrderData data;

    ValidationCallback(OrderCallback outer, OrderData data) {
        this.outer = outer;
        this.data = data;
    }

    @Override
    public void onError(ExError error) {
        LoadingManager.getInstance().dismissDialog();
        if (outer.callback != null) {
            outer.callback.onError(error);
        }
    }

    @Override
    public void onSuccess(Boolean valid) {
        LoadingManager.getInstance().dismissDialog();
        // A false answer counts as a failure even though the request itself succeeded; its message
        // comes from the "ew_error_pay_validate_fail" string resource.
        if (valid){
            AnalyticsManager.logEvent(AccountRepository.getContext(), outer.config.getPrice(), outer.config.getCurrency(), outer.config.getProductId(), outer.config.getProductId(), data.getOrder(), "");
            if (outer.callback != null) {
                ZFResult result = outer.manager.buildResult(outer.config);
                outer.callback.onSuccess(result);
            }
        } else {
            String msg = ResourceUtil.getString(AccountRepository.getContext(), "ew_error_pay_validate_fail");
            ToastUtil.show(AccountRepository.getContext(), msg);
            if (outer.callback != null) {
                outer.callback.onError(new ExError(-1, msg));
            }
        }
    }
}
