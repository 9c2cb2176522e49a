/*
 * Acts on a status value reported before a payment goes ahead. Status 0 continues with the product
 * query and payment. Status 1 clears the paying flag and reports a cancel only when
 * SDKConfigs.isEnablePreCzCallback is true. Any other value clears the flag and reports a cancel.
 */
package com.lorneren.logic;

import android.app.Activity;

import com.lorneren.open.SimpleCallback;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;

class PayStatusCallback implements SimpleCallback<Integer> {
    final SdkLogic sdkLogic;
    final Activity activity;
    final OrderInfo orderInfo;
    final PaymentCallback paymentCallback;

    PayStatusCallback(SdkLogic logic, Activity activity, OrderInfo orderInfo, PaymentCallback callback) {
        this.sdkLogic = logic;
        this.activity = activity;
        this.orderInfo = orderInfo;
        this.paymentCallback = callback;
    }

    public void callback(Integer status) {
        switch (status) {
            case 0:
                SdkLogic.queryProductAndPay(this.sdkLogic, this.activity, this.orderInfo, this.paymentCallback);
                break;
            case 1:
                SdkLogic.setPaying(this.sdkLogic, false);
                // With that option off, status 1 ends the flow with no callback to the game.
                if (SDKConfigs.load(this.activity).isEnablePreCzCallback()) {
                    SdkLogic.notifyPaymentCanceled(this.sdkLogic, this.activity, this.paymentCallback);
                }
                break;
            default:
                SdkLogic.setPaying(this.sdkLogic, false);
                SdkLogic.notifyPaymentCanceled(this.sdkLogic, this.activity, this.paymentCallback);
        }

    }
}
