/*
 * Continues a game payment once products have been queried. If the ordered product id is found in
 * a non-empty list, a PayConfig is built from the order with the product's local price and
 * currency, and a server order is created. When the order succeeds, the purchase is reported to
 * BigDataEventManager and the channel payment starts. Each failure, whether of the query, of the
 * order, or an unknown product, clears the shared paying flag, dismisses the pay loading dialog
 * when SDKConfigs enables it, and reports a payment failure to the game. When SDKConfigs enables
 * the pay error dialog, that report waits for the user's click.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lorneren.open.Callback;
import com.lorneren.bigdata.event.BigDataEventManager;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.ProductInfo;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.PaymentCallback;
import com.lorneren.openapi.QueryProductCallback;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.LoadingDialogManager;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.ResourceTextUtil;

import java.util.List;

class PayProductQueryCallback implements QueryProductCallback {
    final SdkLogic sdkLogic;
    final OrderInfo orderInfo;
    final Activity activity;
    final PaymentCallback paymentCallback;

    PayProductQueryCallback(SdkLogic logic, OrderInfo orderInfo, Activity activity, PaymentCallback callback) {
        this.sdkLogic = logic;
        this.orderInfo = orderInfo;
        this.activity = activity;
        this.paymentCallback = callback;
    }

    public void onQueryFailed(ErrorInfo error) {
        SdkLogic.setPaying(this.sdkLogic, false);
        if (SDKConfigs.load(this.activity).isShowPayLoading()) {
            LoadingDialogManager.getInstance().dismissLoading();
        }

        if (SDKConfigs.load(this.activity).isShowPayErrorDialog()) {
            // An empty message is replaced with the localized super_pay_failed text; the same
            // ErrorInfo is changed in place and is later handed to the game.
            error.setErrorMsg(TextUtils.isEmpty(error.getErrorMsg()) ? ResourceTextUtil.getString(this.activity, "super_pay_failed") : error.getErrorMsg());
            ButtonInfo sureButton = ButtonInfo.sureButton(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    SdkLogic.notifyPaymentFailed(PayProductQueryCallback.this.sdkLogic, PayProductQueryCallback.this.activity, PayProductQueryCallback.this.paymentCallback, error);
                }
            });
            // contactUsButtonIfAvailable can return null, and that choice sets the button layout
            // below.
            ButtonInfo contactButton = ButtonInfo.contactUsButtonIfAvailable(this.activity, error);
            // The trace id is set on the error before the dialog message is formatted from it.
            error.setTraceId("c102444");
            // With a contact button, confirm takes the first button slot and contact the second;
            // without one, the first slot is null and confirm moves to the second. The confirm
            // button is also passed as the last argument.
            SDKDialog.show(this.activity, null, SDKDialog.formatMessage(error), contactButton == null ? null : sureButton, contactButton == null ? sureButton : contactButton, null, sureButton);
        } else {
            SdkLogic.notifyPaymentFailed(this.sdkLogic, this.activity, this.paymentCallback, error);
        }

    }

    public void onQuerySuccess(List<ProductInfo> list) {
        // The product is looked up before the list is checked; the branch below needs both a
        // non-empty list and a match for the ordered product id.
        ProductInfo product = SdkLogic.findProduct(this.sdkLogic, this.orderInfo.getProductId(), list);
        if (list != null && !list.isEmpty() && product != null) {
            // Final so that the anonymous callback can pass it to onPurchase.
            final PayConfig payConfig = new PayConfig(this.orderInfo);
            // Only the local price and currency come from the queried product; everything else in
            // the config comes from the game's order.
            payConfig.setLocalPrice(product.getLocalPrice());
            payConfig.setLocalCurrency(product.getLocalCurrency());
            SdkLogic.createOrder(this.sdkLogic, this.activity, payConfig, new Callback<ChannelPayConfig>() {
                public void onSuccess(ChannelPayConfig channelPayConfig) {
                    this.handleSuccess(channelPayConfig);
                }

                public void handleSuccess(ChannelPayConfig channelPayConfig) {
                    // The purchase is reported before the channel payment starts, and so before
                    // its outcome is known.
                    BigDataEventManager.getInstance().onPurchase(payConfig, channelPayConfig);
                    SdkLogic.doChannelPay(PayProductQueryCallback.this.sdkLogic, PayProductQueryCallback.this.activity, PayProductQueryCallback.this.orderInfo, channelPayConfig, PayProductQueryCallback.this.paymentCallback);
                }

                public void onFail(ErrorInfo payError) {
                    // Same failure handling as a failed query, with its own trace id, applied to
                    // the error from order creation.
                    SdkLogic.setPaying(PayProductQueryCallback.this.sdkLogic, false);
                    if (SDKConfigs.load(PayProductQueryCallback.this.activity).isShowPayLoading()) {
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    if (SDKConfigs.load(PayProductQueryCallback.this.activity).isShowPayErrorDialog()) {
                        payError.setErrorMsg(TextUtils.isEmpty(payError.getErrorMsg()) ? ResourceTextUtil.getString(PayProductQueryCallback.this.activity, "super_pay_failed") : payError.getErrorMsg());
                        ButtonInfo sureButton = ButtonInfo.sureButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SdkLogic.notifyPaymentFailed(PayProductQueryCallback.this.sdkLogic, PayProductQueryCallback.this.activity, PayProductQueryCallback.this.paymentCallback, payError);
                            }
                        });
                        ButtonInfo contactButton = ButtonInfo.contactUsButtonIfAvailable(PayProductQueryCallback.this.activity, payError);
                        payError.setTraceId("c99255");
                        SDKDialog.show(PayProductQueryCallback.this.activity, null, SDKDialog.formatMessage(payError), contactButton == null ? null : sureButton, contactButton == null ? sureButton : contactButton, null, sureButton);
                    } else {
                        SdkLogic.notifyPaymentFailed(PayProductQueryCallback.this.sdkLogic, PayProductQueryCallback.this.activity, PayProductQueryCallback.this.paymentCallback, payError);
                    }

                }
            });
        } else {
            // Reached with a null or empty list, or when no product matches the ordered id.
            SdkLogic.setPaying(this.sdkLogic, false);
            if (SDKConfigs.load(this.activity).isShowPayLoading()) {
                LoadingDialogManager.getInstance().dismissLoading();
            }

            String message = ResourceTextUtil.getString(this.activity, "super_product_invalid");
            // Example: in debug mode with product id gold_100, the message becomes the localized
            // super_product_invalid text followed by "(gold_100)".
            if (JsonUtil.isDebugMode()) {
                message = message + "(" + this.orderInfo.getProductId() + ")";
            }

            ErrorInfo invalidError = new ErrorInfo(-100034, message, "c94691");
            if (SDKConfigs.load(this.activity).isShowPayErrorDialog()) {
                // The game is told of the invalid product from the listener passed to showError.
                SDKDialog.showError(this.activity, invalidError, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SdkLogic.notifyPaymentFailed(PayProductQueryCallback.this.sdkLogic, PayProductQueryCallback.this.activity, PayProductQueryCallback.this.paymentCallback, invalidError);
                    }
                });
            } else {
                SdkLogic.notifyPaymentFailed(this.sdkLogic, this.activity, this.paymentCallback, invalidError);
            }
        }

    }
}
