/*
 * Runs the pre-registration reward flow after a product query. A found product leads to a
 * PayConfig with the product's local price and currency, then a server order, and then the
 * channel's getPreRegistrationReward. Its result goes to the SuperCallback through
 * SdkLogic.postSuccess or postFail. Failures of the query, of the order, or of the product lookup
 * reach the SuperCallback as postFail with a message. The loading dialog is dismissed only when
 * isLoading is set, and the shared paying flag is not touched here.
 */
package com.lorneren.logic;

import android.app.Activity;
import android.content.DialogInterface;

import com.lorneren.open.Callback;
import com.lorneren.channel.open.ChannelPayConfig;
import com.lorneren.open.ErrorInfo;
import com.lorneren.open.PayConfig;
import com.lorneren.open.ProductInfo;
import com.lorneren.open.SuperCallback;
import com.lorneren.openapi.OrderInfo;
import com.lorneren.openapi.QueryProductCallback;
import com.lorneren.ui.view.ButtonInfo;
import com.lorneren.ui.view.LoadingDialogManager;
import com.lorneren.ui.view.SDKDialog;
import com.lorneren.util.JsonUtil;
import com.lorneren.util.ResourceTextUtil;

import java.util.List;

class SuperPayQueryCallback implements QueryProductCallback {
    final SdkLogic sdkLogic;
    final OrderInfo orderInfo;
    final boolean isLoading;
    final Activity activity;
    final SuperCallback callback;

    SuperPayQueryCallback(SdkLogic logic, OrderInfo orderInfo, boolean isLoading, Activity activity, SuperCallback callback) {
        this.sdkLogic = logic;
        this.orderInfo = orderInfo;
        this.isLoading = isLoading;
        this.activity = activity;
        this.callback = callback;
    }

    public void onQueryFailed(ErrorInfo error) {
        if (this.isLoading) {
            LoadingDialogManager.getInstance().dismissLoading();
        }

        // The error dialog depends on SDKConfigs; without it, the failure is posted at once.
        if (SDKConfigs.load(this.activity).isShowPayErrorDialog()) {
            error.setTraceId("c161244");
            SDKDialog.showError(this.activity, error, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Only the message reaches the SuperCallback; the error code is not passed on.
                    SdkLogic.postFail(SuperPayQueryCallback.this.callback, error.getErrorMsg());
                }
            });
        } else {
            SdkLogic.postFail(this.callback, error.getErrorMsg());
        }

    }

    public void onQuerySuccess(List<ProductInfo> list) {
        // The product is looked up before the list is checked; the branch below needs a non-empty
        // list and a match for the ordered product id.
        ProductInfo product = SdkLogic.findProduct(this.sdkLogic, this.orderInfo.getProductId(), list);
        if (list != null && !list.isEmpty() && product != null) {
           PayConfig payConfig = new PayConfig(this.orderInfo);
            payConfig.setLocalPrice(product.getLocalPrice());
            payConfig.setLocalCurrency(product.getLocalCurrency());
            SdkLogic.createOrder(this.sdkLogic, this.activity, payConfig, new Callback<ChannelPayConfig>() {
                public void onSuccess(ChannelPayConfig channelPayConfig) {
                    this.handleSuccess(channelPayConfig);
                }

                public void handleSuccess(ChannelPayConfig channelPayConfig) {
                    // The channel is asked for the reward with the order's config; the loading
                    // dialog is dismissed only in its answer.
                    SuperPayQueryCallback.this.sdkLogic.getChannel().getPreRegistrationReward(SuperPayQueryCallback.this.activity, channelPayConfig, new SuperCallback<Void>() {
                        public void onSuccess(Void result) {
                            if (SuperPayQueryCallback.this.isLoading) {
                                LoadingDialogManager.getInstance().dismissLoading();
                            }

                            SdkLogic.postSuccess(SuperPayQueryCallback.this.callback, result);
                        }

                        public void onFail(String message) {
                            if (SuperPayQueryCallback.this.isLoading) {
                                LoadingDialogManager.getInstance().dismissLoading();
                            }

                            SdkLogic.postFail(SuperPayQueryCallback.this.callback, message);
                        }
                    });
                }

                public void onFail(final ErrorInfo payError) {
                    if (SuperPayQueryCallback.this.isLoading) {
                        LoadingDialogManager.getInstance().dismissLoading();
                    }

                    // Unlike the query failure, this dialog is shown regardless of
                    // SDKConfigs.isShowPayErrorDialog, and the SuperCallback hears of the failure
                    // only once confirm is pressed.
                    ButtonInfo sureButton = ButtonInfo.sureButton(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SdkLogic.postFail(SuperPayQueryCallback.this.callback, payError.getErrorMsg());
                        }
                    });
                    ButtonInfo contactButton = ButtonInfo.contactUsButtonIfAvailable(SuperPayQueryCallback.this.activity, payError);
                    payError.setTraceId("c159952");
                    // With a contact button, confirm takes the first slot and contact the second;
                    // without one, the first slot is null and confirm takes the second.
                    SDKDialog.show(SuperPayQueryCallback.this.activity, null, SDKDialog.formatMessage(payError), contactButton == null ? null : sureButton, contactButton == null ? sureButton : contactButton, null, sureButton);
                }
            });
        } else {
            // Reached with a null or empty list, or when no product matches the ordered id.
            if (this.isLoading) {
                LoadingDialogManager.getInstance().dismissLoading();
            }

            String message = ResourceTextUtil.getString(this.activity, "super_product_invalid");
            if (JsonUtil.isDebugMode()) {
                // Example: in debug mode with product id gold_100, the message becomes the
                // localized super_product_invalid text followed by "(gold_100)".
                message = message + "(" + this.orderInfo.getProductId() + ")";
            }

            final ErrorInfo invalidError = new ErrorInfo(-100034, message, "c154192");
            if (SDKConfigs.load(this.activity).isShowPayErrorDialog()) {
                // message is reassigned in debug mode, so it is not effectively final; this final
                // copy lets the listener below capture it.
                final String failMessage = message;
                SDKDialog.showError(this.activity, invalidError, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SdkLogic.postFail(SuperPayQueryCallback.this.callback, failMessage);
                    }
                });
            } else {
                SdkLogic.postFail(this.callback, message);
            }
        }

    }
}
