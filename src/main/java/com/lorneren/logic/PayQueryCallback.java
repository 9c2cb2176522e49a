/*
 * Handles the product lookup that queryAndPay starts before a payment. If the lookup fails, or the
 * order's product is not in the results, it clears the manager's pay guard and closes the loading
 * dialog when configured. It then reports a payment failure, directly or after the user confirms
 * an error dialog. If the product is found, it builds a PayConfig from the order plus the
 * product's local price and currency, then hands it to preparePayConfig with a PayConfigCallback.
 * The four fields are the context that the dialog listeners and PayConfigCallback read later.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.text.TextUtils;

import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.ProductInfo;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;
import com.lorneren.openapi.QueryProductCallback;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.LoadingDialogManager;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.Logger;
import com.lorneren.util.ResourceUtils;

import java.util.List;

class PayQueryCallback implements QueryProductCallback {
    final SuperSdkManager manager;
    final OrderInfo orderInfo;
    final Activity activity;
    final PaymentCallback callback;

    PayQueryCallback(SuperSdkManager manager, OrderInfo orderInfo, Activity activity, PaymentCallback callback) {
        this.manager = manager;
        this.orderInfo = orderInfo;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onQueryFailed(ErrorInfo errorInfo) {
        // Cleared at once so a new pay call is accepted before the 5-second release armed in pay.
        manager.payInProgress = false;
        if (SDKConfigs.load(activity).isShowPayLoading()) {
            LoadingDialogManager.getInstance().dismissLoading();
        }
        if (SDKConfigs.load(activity).isShowPayErrorDialog()) {
            String errorMsg = TextUtils.isEmpty(errorInfo.getErrorMsg()) ?
                    ResourceUtils.getString(activity, "super_pay_failed") : errorInfo.getErrorMsg();
            errorInfo.setErrorMsg(errorMsg);
            ButtonInfo sureBtn = ButtonInfo.sureButton(new QueryFailDialogListener(this, errorInfo));
            ButtonInfo customerServiceBtn = ButtonInfo.contactUsButtonIfAvailable(activity, errorInfo);
            errorInfo.setTraceId("c102444");
            // Button layout: with no contact button, (null, confirm); with one, (confirm,
            // contact). Confirm is passed again as the final argument. The dialog's confirm path
            // goes through QueryFailDialogListener.
            SDKDialog.show(activity, null, SDKDialog.formatMessage(errorInfo),
                    customerServiceBtn == null ? null : sureBtn,
                    customerServiceBtn == null ? sureBtn : customerServiceBtn, null, sureBtn);
        } else {
            manager.notifyPaymentFailed(activity, callback, errorInfo);
        }
    }

    @Override
    public void onQuerySuccess(List<ProductInfo> products) {
        // findProduct gives null for a null or empty list, an empty order product id, or no id
        // match. All of these land in the invalid-product branch below.
        ProductInfo product = manager.findProduct(orderInfo.getProductId(), products);
        if (products == null || products.isEmpty() || product == null) {
            manager.payInProgress = false;
            // 是否显示查询等待页
            if (SDKConfigs.load(activity).isShowPayLoading()) {
                LoadingDialogManager.getInstance().dismissLoading();
            }
            String errorMsg = ResourceUtils.getString(activity, "super_product_invalid");
            // When Logger.isDebug() is true the id is appended. For example, product "gem_100"
            // gives the localized invalid text followed by "(gem_100)".
            if (Logger.isDebug()) {
                errorMsg = errorMsg + "(" + orderInfo.getProductId() + ")";
            }
            ErrorInfo errorInfo = new ErrorInfo(-100034
                    , errorMsg, "c94691");
            if (SDKConfigs.load(activity).isShowPayErrorDialog()) {
                SDKDialog.showError(activity, errorInfo,
                        new InvalidProductDialogListener(this, errorInfo));
            } else {
                manager.notifyPaymentFailed(activity, callback, errorInfo);
            }
            return;
        }
        // 构建支付信息并提交支付
        PayConfig payConfig = new PayConfig(orderInfo);
        // The looked-up product supplies the local price and currency, which are added to the
        // config built from the order.
        payConfig.setLocalPrice(product.getLocalPrice());
        payConfig.setLocalCurrency(product.getLocalCurrency());
        // The chain continues in PayConfigCallback. The pay guard stays set until a failure path,
        // the channel pay result or the 5-second release clears it.
        manager.preparePayConfig(activity, payConfig, new PayConfigCallback(this, payConfig));
    }
}
